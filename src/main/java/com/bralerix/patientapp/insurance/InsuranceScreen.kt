/*
 * Renders a patient's insurance screen with an HMO section and a PhilHealth section. Each section
 * shows a detail card when the loaded response has that coverage, and an add card when it does
 * not. InsuranceScreen asks HomeViewModel for the insurances, then follows the view model's UI
 * state flow: success stores the response, error shows a snackbar, and any other state shows two
 * shimmer placeholders. Every card tap and add button first stores the current response in the
 * view model with setInsuranceItem, then navigates. AddInsuranceItem and ShowInsuranceItem hold no
 * state and draw only what their parameters give them.
 */
package com.bralerix.patientapp.insurance

import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.shimmerEffect
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.AddEditHMO
import com.bralerix.patientapp.ui.navigation.AddPhilHealth
import com.bralerix.patientapp.ui.navigation.HMODetailsScreen
import com.bralerix.patientapp.ui.navigation.PhilHealthCard
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

/**
 * When memberId is null, getInsurances gets "0" as its first argument; otherwise it gets "1"
 * together with the id.
 */
@Composable
fun InsuranceScreen(
    homeViewModel: HomeViewModel,
    memberId:String?=null,
) {
    val navController = LocalNavController.current
    // Drives the choice between the shimmer placeholders and the real cards. Only the
    // state-handling effect below changes it.
    var isLoading by remember { mutableStateOf(false) }
    val scaffoldState = LocalSnackBarHostState.current
    // Idle is used until the flow emits. Idle falls into the else branch below, so it counts as
    // loading.
    val getInsurancesUIState by homeViewModel.getInsurancesUIState.collectAsStateWithLifecycle(
        UIState.Idle
    )
    // Holds the data from the last success and stays null until then. The error branch never
    // clears it, so a failed reload keeps the earlier cards. A null value produces both add cards.
    var insurance: GetInsuranceResponse? by remember { mutableStateOf(null) }
    // Keyed on Unit, so the request is sent once when the screen enters composition.
    // Recompositions do not send it again.
    LaunchedEffect(Unit) {
        homeViewModel.getInsurances(if(memberId!=null)"1" else "0",memberId)
    }
    // The effect restarts whenever a different state value is collected. A value equal to the
    // previous one does not restart it.
    LaunchedEffect(getInsurancesUIState) {
        when (getInsurancesUIState) {
            is UIState.Success -> {
                isLoading = false
                // The explicit cast is needed because Kotlin cannot smart-cast a property read
                // through a delegate, even inside the when branch that checked its type.
                insurance = (getInsurancesUIState as UIState.Success<GetInsuranceResponse?>).data
            }

            is UIState.Error -> {
                isLoading = false
                // showSnackbar suspends until the message is dismissed. If a new state arrives,
                // this effect restarts and its wait is cancelled.
                scaffoldState.showSnackbar((getInsurancesUIState as UIState.Error).message)
            }

            else -> {
                // Covers Idle and every state that is neither Success nor Error. All of them
                // switch the content to the placeholders.
                isLoading = true
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        BackButtonToolbar(id = R.string.insurance) {
            navController.navigateUp()
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(white)
                .padding(commonPadding()),
            verticalArrangement = Arrangement.spacedBy(commonPadding()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (!isLoading) {
                // Comparing with true makes a null response count as having no HMO, so the add
                // card is shown instead.
                if (insurance?.isHmo() == true) {
                    ShowInsuranceItem(
                        stringResource(R.string.hmo),
                        insurance?.getFullDocName(InsuranceType.HMO) ?: "",
                        insurance?.hmoAccountNo ?: "",
                        insurance?.hmoClass ?: "",
                        insurance?.hmoName ?: "",
                    ) {
                        // The response must be stored before navigating, because the destination
                        // is reached without arguments.
                        homeViewModel.setInsuranceItem(insurance)
                        navController.navigate(HMODetailsScreen)
                    }
                } else {
                    // The response passed to the form may be null, for example when no success has
                    // arrived yet.
                    AddInsuranceItem(
                        title = stringResource(R.string.hmo),
                        subtitle = stringResource(R.string.noHMOAddedYet),
                        buttonText = stringResource(R.string.addHMO),
                        onButtonClick = {
                            // The form reads the patient (and the picked card) from the same item.
                            homeViewModel.setInsuranceItem(insurance)
                            navController.navigate(AddEditHMO)
                        })
                }
                // Checked separately from the HMO test above, so any mix of one card type and one
                // add card can appear.
                if (insurance?.isPHIC() == true) {
                    ShowInsuranceItem(
                        stringResource(R.string.philHealth),
                        insurance?.getFullDocName(InsuranceType.PHIL_HEALTH) ?: "",
                        insurance?.phicAccountNo ?: "",
                        insurance?.phicClass ?: "",
                        null,
                    ) {
                        homeViewModel.setInsuranceItem(insurance)
                        navController.navigate(PhilHealthCard)
                    }
                } else {
                    AddInsuranceItem(
                        title = stringResource(R.string.philHealth),
                        subtitle = stringResource(R.string.no_PhilHealth_account_added_yet),
                        buttonText = stringResource(R.string.addPhilHealth),
                        onButtonClick = {
                            homeViewModel.setInsuranceItem(insurance)
                            navController.navigate(AddPhilHealth)
                        })
                }
            }else{
                // Each placeholder is 35% of the screen width tall; a 360 dp wide screen gives 126
                // dp. There are two of them, one for each section shown after loading.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(LocalConfiguration.current.screenWidthDp.dp*.35f)
                        .clip(RoundedCornerShape(12.dp))
                        .shimmerEffect()
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(LocalConfiguration.current.screenWidthDp.dp*.35f)
                        .clip(RoundedCornerShape(12.dp))
                        .shimmerEffect()
                )
            }
        }
    }
}

/**
 * Modifier order shapes the card. The vertical padding comes before the border, so it acts as a
 * margin outside the outline. The clip comes before the white background, so the fill follows the
 * 16 dp corners. The last padding insets the content inside the border.
 */
@Composable
fun AddInsuranceItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    buttonText: String,
    onButtonClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = minorPadding())
            .border(
                width = 1.5.dp,
                color = lightPurple,
                shape = RoundedCornerShape(16.dp)
            )
            .clip(RoundedCornerShape(16.dp))
            .background(white)
            .padding(commonPadding()),
        verticalArrangement = Arrangement.spacedBy(commonPadding()),
    ) {
        // The title is drawn with the h1 style, resized to 20 sp.
        Text(
            text = title,
            color = darkPurple,
            style = MaterialTheme.typography.h1.copy(
                fontSize = 20.sp
            ), // You can change the style
        )
        Divider(
            modifier = Modifier.fillMaxWidth().width(2.dp),
            color = borderPurple
        )
        Text(
            text = subtitle,
            color = darkPurple,
            style = MaterialTheme.typography.h3.copy(
                fontSize = 16.sp
            ), // You can change the style
        )
        // The click handler is handed to the button unchanged, so this card adds no behaviour of
        // its own to the press.
        RoundedButtonWithProgress(
            Modifier.fillMaxWidth(),
            text = buttonText,
            fillColor = lightPurple,
            textColor = white,
            padding = Modifier.padding(vertical = minorPadding()),
            onClick = onButtonClick
        )

    }
}

/**
 * Draws a filled-in coverage card; a tap anywhere on it calls onClick. The name line appears only
 * when name is not null, while docName, accountNo and className are always drawn, even when they
 * are empty strings.
 */
@Composable
fun ShowInsuranceItem(
    title: String,
    docName: String,
    accountNo: String,
    className:String,
    name:String?,
    onClick:()->Unit,
) {
    // clickable comes after clip, so both the tap area and the ripple follow the rounded corners.
    // The outer padding is applied before the border, so it sits outside the card.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = minorPadding())
        .border(
            width = 1.5.dp,
            color = lightPurple,
            shape = RoundedCornerShape(16.dp)
        )
        .clip(RoundedCornerShape(16.dp))
        .clickable {
            onClick()
        }
        .background(white)){
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding())
            ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically

            ) {
                Text(
                    text = title,
                    modifier = Modifier.padding(vertical = minorPadding()),
                    color = darkPurple,
                    style = MaterialTheme.typography.h1.copy(fontSize = 20.sp), // You can change the style
                    textAlign = TextAlign.Start
                )
                // The weighted spacer takes all the free width in the row, which pushes the go-to
                // icon to the end edge.
                Spacer(Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.drawable.ic_go_to_icon),
                    contentDescription = "GO To",
                    modifier = Modifier,
                )
            }
            Divider(
                modifier = Modifier.fillMaxWidth().width(2.dp),
                color = borderPurple
            )
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(minorPadding()),
                horizontalAlignment = Alignment.Start
            ) {
                // Only null skips this line. An empty name still renders an empty Text and takes
                // up its spacing.
                if (name != null) {
                    Text(text = name,
                        color = darkPurple,
                        style = MaterialTheme.typography.h1.copy(
                            fontSize = 16.sp
                        ), // You can change the style
                        textAlign = TextAlign.Start
                    )
                }
                Text(text = docName,
                    color = darkPurple,
                    style = MaterialTheme.typography.h1.copy(
                        fontSize = 16.sp
                    ), // You can change the style
                    textAlign = TextAlign.Start
                )
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically) {
                    Text(text = accountNo,
                        modifier = Modifier.padding(end = minorPadding()),
                        color = darkPurple,
                        style = MaterialTheme.typography.h3.copy(
                            fontSize = 16.sp
                        ), // You can change the style
                        textAlign = TextAlign.Start
                    )
                    // The canvas is 8 dp square and the circle's radius is 3 dp, so a 6 dp dot is
                    // drawn at its centre between the account number and the class.
                    Canvas(modifier = Modifier.size(8.dp)) {
                        drawCircle(
                            color = darkPurple,
                            radius = 3.dp.toPx()
                        )
                    }
                    // fillMaxWidth lets the class text take whatever width is left after the
                    // account number and the dot.
                    Text(text = className,
                        modifier = Modifier
                            .padding(start = minorPadding())
                            .fillMaxWidth(),
                        color = darkPurple,
                        style = MaterialTheme.typography.h3.copy(
                            fontSize = 16.sp
                        ), // You can change the style
                        textAlign = TextAlign.Start
                    )
                }
            }
        }
    }
}
