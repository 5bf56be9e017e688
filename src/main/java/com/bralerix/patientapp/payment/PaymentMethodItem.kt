/*
 * Draws the cards of the payment step: one bordered card per payment method, plus one row for the
 * picked proof-of-payment file. Selection lives in the caller's MutableState. A tap on a card
 * writes its method there, and every card compares ids with it to pick its border colour and
 * decide whether to expand. An expanded card lists its account fields, and the card with id "8"
 * also draws hmoContent. The proof row works only through homeViewModel: it opens the stored proof
 * in the ZoomableImage route, and its cross clears the proof by passing null to addPaymentProof.
 */
package com.bralerix.patientapp.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.DateFieldWithTile
import com.bralerix.patientapp.ui.navigation.SelectConfirmHmo
import com.bralerix.patientapp.ui.navigation.ZoomableImage
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

/**
 * One payment method of the list; a tap selects it. The selected method shows its account details
 * and instructions, and the HMO method ("8") its [hmoContent]. The null entry the list starts with
 * draws nothing.
 */
@Composable
fun PaymentMethodItem(
    index: Int,
    list: List<PaymentMethod?>,
    homeViewModel: HomeViewModel,
    selectedPaymentMethod: MutableState<PaymentMethod?>,
    navController: NavHostController,
    // What the selected HMO method ("8") asks for: here the HMO, picked in the SelectConfirmHmo sheet.
    hmoContent: @Composable () -> Unit = {
        DateFieldWithTile(
            text = homeViewModel.selectedHmo?.hmoName,
            label = stringResource(R.string.select_hmo),
            isRequired = true,
            image = R.drawable.ic_hmo,
            modifier = Modifier.clickable { navController.navigate(SelectConfirmHmo) }
        )
    }
) {
    // A null entry returns before any layout is emitted, so it takes no space in the list. index
    // must lie within list, or the lookup throws.
    val method = list[index] ?: return
    // Selection is matched by id, not by object equality, so a method object rebuilt with the same
    // id still shows as selected.
    val isSelected = selectedPaymentMethod.value?.id == method.id
    // The clickable sits after clip and before the inner padding, so the whole rounded card,
    // padding included, is the tap target and its ripple stays inside the corners. A tap on an
    // already selected card writes the same method again.
    Column(
        modifier = Modifier
            .padding(horizontal = commonPadding())
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, if (isSelected) darkPurple else borderPurple, RoundedCornerShape(16.dp))
            .clickable { selectedPaymentMethod.value = method }
            .padding(commonPadding()),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        // Header line of the card, shown whether or not the card is selected.
        Row(
            horizontalArrangement = Arrangement.spacedBy(minorPadding()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(if (isSelected) R.drawable.ic_ellipse else R.drawable.ic_ellipse_checked),
                contentDescription = null
            )
            // Methods without an image resource just skip the logo, and the name moves left.
            method.image?.let {
                Image(painter = painterResource(it), contentDescription = null, modifier = Modifier.size(32.dp))
            }
            // textName wins when present; otherwise paymentMethod is used, and an empty string
            // when both are null.
            Text(
                text = method.textName ?: method.paymentMethod.orEmpty(),
                style = MaterialTheme.typography.h2.copy(color = darkPurple, fontSize = 16.sp)
            )
        }
        if (isSelected) {
            // listOfNotNull drops missing fields and filter drops blank ones, in the order name,
            // number, instructions. For example, a method with a null accountName, an accountNo of
            // " " and some instructions shows only the instructions line.
            listOfNotNull(method.accountName, method.accountNo, method.instructions)
                .filter { it.isNotBlank() }
                .forEach {
                    Text(text = it, style = MaterialTheme.typography.h3.copy(color = cadetBlue, fontSize = 14.sp))
                }
            // Only the method whose id is "8" gets the extra content; every other method shows its
            // text lines alone.
            if (method.id == "8") hmoContent()
        }
    }
}

/**
 * The picked proof of payment: a tap shows it, the cross removes it.
 */
@Composable
fun PaymentProofItem(
    homeViewModel: HomeViewModel,
    navController: NavHostController,
    name: String
) {
    Row(
        modifier = Modifier
            .padding(horizontal = commonPadding())
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, borderPurple, RoundedCornerShape(16.dp))
            .clickable {
                // With no proof stored, the tap does nothing. Otherwise the stored proof's path
                // goes to the viewer route.
                homeViewModel.proofOfPayment?.let { navController.navigate(ZoomableImage(it.path, false)) }
            }
            .padding(start = commonPadding()),
        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = painterResource(R.drawable.ic_file), contentDescription = null)
        // weight(1f) gives the name all the width left between the file icon and the cross.
        // Keeping it to one ellipsized line stops a long file name from pushing the cross off the
        // row.
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.h3.copy(color = lightPurple, fontSize = 14.sp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The cross has its own clickable nested inside the row's, so a tap on it removes the
        // proof without also opening the viewer. The 16 dp padding enlarges its touch area.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .clickable { homeViewModel.addPaymentProof(null) }
                .padding(16.dp)
        ) {
            Icon(painter = painterResource(R.drawable.ic_cross), contentDescription = null, tint = lightPurple)
        }
    }
}
