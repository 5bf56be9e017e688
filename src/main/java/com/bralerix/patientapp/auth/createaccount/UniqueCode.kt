/*
 * Asks whether the user has a unique patient code and routes to the matching next screen. Two
 * cards set a local highlight state and navigate in the same tap. Yes opens UPPInformation with
 * the same forMember and fromSignUp flags. No clears sharedViewModel's sign-up item and opens
 * AddNewMember(fromSignUp, false) or SignupScreen(false). In the member flow both cards pop this
 * screen off the back stack; otherwise it stays, so Back returns here. fromSignUp only adds a Sign
 * In button and is forwarded to the next screen.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.R
import com.bralerix.patientapp.TopBarButton
import com.bralerix.patientapp.ui.navigation.AddNewMember
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.SignupScreen
import com.bralerix.patientapp.ui.navigation.UPPInformation
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.LightLavender
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.navigateToSignAndClearStack
import com.bralerix.patientapp.viewmodel.SharedViewModel
import androidx.compose.foundation.Image
import androidx.compose.ui.res.painterResource

/**
 * forMember selects the member path on both cards and is passed to UPPInformation, and fromSignUp
 * is forwarded unchanged. The screen reads nothing from sharedViewModel, and only the No card
 * writes to it.
 */
@Composable
fun UniqueCode(
    sharedViewModel: SharedViewModel,
    forMember: Boolean = false,
    fromSignUp: Boolean = false
) {
    // Every navigation below goes through this controller, including the popUpTo lookups of the
    // current route.
    val navController = LocalNavController.current
    // Tri-state card selection: null highlights neither card, true highlights the Yes card and
    // false highlights the No card, with a thicker lightPurple border and LightLavender fill.
    val state = remember { mutableStateOf<Boolean?>(null) }
    // Haptic feedback is used only by the back button.
    val haptic = LocalHapticFeedback.current
    // The screen scrolls as one column, with commonPadding spacing between the top row, heading,
    // card row and explanation.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(commonPadding()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .padding(horizontal = minorPadding()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Back pops one entry, so it returns to whatever screen opened this one.
            IconButton(onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                navController.navigateUp()
            }) { Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null) }
            // Without fromSignUp the top row holds only the back arrow.
            if (fromSignUp) {
                TopBarButton(
                    { navController.navigateToSignAndClearStack() },
                    Modifier.padding(minorPadding()),
                    stringResource(id = R.string.sign_in)
                )
            }
        }
        // The heading is drawn at 45 sp bold, larger than the headings on the other sign-up steps.
        Text(
            text = stringResource(R.string.do_you_have_a_unique_patient_code),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = commonPadding())
                .padding(start = majorPadding()),
            color = darkPurple,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.h1.copy(
                fontSize = 45.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.figtree_bold))
            )
        )
        // Two equal-width cards. Each reads state for its border width, border color and fill, so
        // at most one card is highlighted.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            // The Yes card uses a 26 dp corner radius and the No card 16 dp. clip comes before
            // clickable, so the ripple stays inside the rounded shape.
            Column(
                modifier = Modifier
                    .weight(.5f)
                    .border(
                        width = if (state.value == true) 2.dp else 1.dp,
                        color = if (state.value == true) lightPurple else borderPurple,
                        shape = RoundedCornerShape(26.dp)
                    )
                    .background(
                        if (state.value == true) LightLavender else white,
                        RoundedCornerShape(26.dp)
                    )
                    .clip(RoundedCornerShape(26.dp))
                    .clickable {
                        // The highlight is set in the same tap that navigates. Because state is a
                        // plain remember, the highlight is not restored when this screen is
                        // composed again.
                        state.value = true
                        // UPPInformation then chooses AddNewMember or SignupScreen(true) by
                        // forMember, after a successful search.
                        navController.navigate(UPPInformation(forMember, fromSignUp)) {
                            // When adding a member, this screen is removed from the back stack
                            if (forMember) {
                                // The route is read while the navigation is built, when this
                                // screen is still the current entry, and a null route skips
                                // popUpTo.
                                navController.currentBackStackEntry?.destination?.route?.let { route ->
                                    popUpTo(route) { inclusive = true }
                                }
                            }
                        }
                    }
                    .padding(commonPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Both card titles use lightPurple at 40 sp, while their descriptions use
                // darkPurple at 18 sp.
                Text(
                    text = stringResource(R.string.yes),
                    modifier = Modifier
                        .padding(horizontal = commonPadding(), vertical = minorPadding())
                        .padding(top = commonPadding()),
                    color = lightPurple,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.h1.copy(
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.figtree_bold))
                    )
                )
                Text(
                    text = stringResource(R.string.register_with_patient_code),
                    modifier = Modifier
                        .padding(horizontal = commonPadding()),
                    color = darkPurple,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.h5.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.figtree_regular))
                    )
                )
            }
            Column(
                modifier = Modifier
                    .weight(.5f)
                    .border(
                        width = if (state.value == false) 2.dp else 1.dp,
                        color = if (state.value == false) lightPurple else borderPurple,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .background(
                        if (state.value == false) LightLavender else white,
                        RoundedCornerShape(16.dp)
                    )
                    .clip(RoundedCornerShape(16.dp))
                    .clickable {
                        // The No card keeps the false highlight in the same way the Yes card keeps
                        // true.
                        state.value = false
                        // Clearing the item means SignupScreen finds no carried patient. It starts
                        // with empty names, date and suffix, no sex selected, and null email,
                        // mobile number and username.
                        sharedViewModel.setSignUp(null)
                        // A member without a code goes to the add-member form. Otherwise the
                        // account holder goes to the regular sign-up form.
                        // Like the Yes path, adding a member removes this screen from the back
                        // stack, so the saved member's form returns to the members list.
                        if (forMember) {
                            // The second argument is false here and true when UPPInformation opens
                            // AddNewMember after finding a patient.
                            navController.navigate(AddNewMember(fromSignUp, false)) {
                                navController.currentBackStackEntry?.destination?.route?.let { route ->
                                    popUpTo(route) { inclusive = true }
                                }
                            }
                        } else {
                            // SignupScreen(false) here, against SignupScreen(true) from
                            // UPPInformation's search path. This screen stays on the back stack.
                            navController.navigate(SignupScreen(false))
                        }
                    }
                    .padding(commonPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.no),
                    modifier = Modifier
                        .padding(horizontal = commonPadding(), vertical = minorPadding())
                        .padding(top = commonPadding()),
                    color = lightPurple,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.h1.copy(
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.figtree_bold))
                    )
                )
                // This description uses minorPadding horizontally, where the Yes card's uses
                // commonPadding.
                Text(
                    text = stringResource(R.string.register_without_patient_code),
                    modifier = Modifier
                        .padding(horizontal = minorPadding()),
                    color = darkPurple,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.h5.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.figtree_regular))
                    )
                )
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        // The explanation below the cards is centered, with a bold title and a normal-weight body.
        Text(
            text = stringResource(R.string.what_is_a_unique_patient_code),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = commonPadding())
                .padding(horizontal = minorPadding()),
            color = darkPurple,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5.copy(
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.figtree_bold))
            )
        )
        Text(
            text = stringResource(R.string.patients_are_assigned_a_unique),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = minorPadding(), bottom = commonPadding())
                .padding(horizontal = commonPadding()),
            color = darkPurple,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5.copy(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.figtree_medium))
            )
        )
    }
}

/**
 * A back icon lambda drawing ic_back_icon. This screen's back button uses Icons.Default.ArrowBack
 * instead.
 */
val uniqueCodeTopAppBarIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button"
    )
}
