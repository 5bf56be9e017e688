/*
 * Shows an insurance card's details. HMODetailsScreen reads the selected item from the view model
 * and turns its fields into label and value pairs. It passes them, with the front card image and
 * an edit action, to InsuranceCardDetails. That layout draws a fixed back button and title, a
 * scrolling white body, and an Edit button pinned below it. Back, image zoom and edit all navigate
 * through the controller from LocalNavController.
 */
package com.bralerix.patientapp.insurance

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.AddEditHMO
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.ZoomableImage
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

/**
 * The HMO card stored in homeViewModel.insuranceItem (set by the insurance list): company, card
 * holder, account number, membership and the card image. Edit opens the HMO form on the same item.
 */
@Composable
fun HMODetailsScreen(homeViewModel: HomeViewModel) {
    val navController = LocalNavController.current
    // May be null; every field below is read with ?., so a missing item gives null values, shown
    // as empty text, and no image.
    val insurance = homeViewModel.insuranceItem
    // Pairs appear in list order. The HMO screen shows image, while PhilHealthCard passes
    // imageBack to the same layout.
    InsuranceCardDetails(
        backIcon = { HMODetailsBackIcon() },
        title = stringResource(R.string.hmo),
        lines = listOf(
            stringResource(R.string.insuranceCompany) to insurance?.hmoName,
            stringResource(R.string.member) to insurance?.getFullDocName(InsuranceType.HMO),
            stringResource(R.string.accountNumber) to insurance?.hmoAccountNo,
            stringResource(R.string.memberShip) to insurance?.hmoClass
        ),
        cardImage = insurance?.image,
        onEdit = { navController.navigate(AddEditHMO) }
    )
}

/**
 * The layout HMODetailsScreen and PhilHealthCard share: back icon, title, label/value lines, the
 * card image (tap to view it full screen) and the Edit button.
 */
@Composable
internal fun InsuranceCardDetails(
    backIcon: @Composable () -> Unit,
    title: String,
    lines: List<Pair<String, String?>>,
    cardImage: String?,
    onEdit: () -> Unit
) {
    val navController = LocalNavController.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        // The back icon is only the caller's content; the click always navigates up.
        IconButton(
            modifier = Modifier.padding(top = commonPadding(), start = minorPadding()),
            onClick = { navController.navigateUp() },
            content = backIcon
        )
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 24.sp)
        )
        // weight(1f) gives the body the height left after the header and the Edit button, so the
        // button stays at the bottom and only this part scrolls. Padding comes after
        // verticalScroll, so it scrolls with the content.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(white)
                .verticalScroll(rememberScrollState())
                .padding(commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            lines.forEach { (label, value) ->
                Text(
                    text = label,
                    style = MaterialTheme.typography.h3.copy(color = lightPurple, fontSize = 14.sp)
                )
                // A null value still shows its label, with an empty line beneath.
                Text(
                    text = value ?: "",
                    style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
                )
            }
            // A null or blank image leaves out both the picture and its zoom tap.
            if (!cardImage.isNullOrBlank()) {
                // aspectRatio(1.6f) sets the height from the width: a 320 dp wide card is 200 dp
                // tall. Clip and border use the same 16 dp shape, so the outline follows the
                // rounded corners.
                LoadImageUrlWithPlaceHolder(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.6f)
                        .clip(RoundedCornerShape(16.dp))
                        .border(1.dp, borderPurple, RoundedCornerShape(16.dp))
                        .clickable { navController.navigate(ZoomableImage(cardImage, false)) },
                    imageUrl = cardImage,
                    placeHolder = R.drawable.ic_prev_files_placeholder,
                    contentScale = ContentScale.Fit
                )
            }
        }
        // Sits outside the weighted body, so it keeps its place at the bottom. White is set before
        // padding, so the padding area is white too.
        RoundedButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth()
                .background(white)
                .padding(commonPadding()),
            text = stringResource(R.string.edit),
            color = lightPurple,
            padding = Modifier.padding(minorPadding()),
            onClick = onEdit
        )
    }
}
