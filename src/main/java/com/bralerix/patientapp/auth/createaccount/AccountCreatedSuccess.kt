/*
 * Shows the welcome screen after sign-up. It greets the user by first name, read from
 * HomeViewModel's user UI state, and offers a Continue button. Pressing Continue first clears the
 * sign-up status on SharedViewModel and then navigates to CompleteYourAccount with true. The whole
 * column fills the screen and scrolls vertically, so the content stays reachable on short
 * displays.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.CompleteYourAccount
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

@Composable
fun AccountCreatedSuccessScreen(
  homeViewModel: HomeViewModel,
  sharedViewModel: SharedViewModel
) {

  // Collection runs only while the lifecycle is at least STARTED; reading uiState.value below
  // makes the greeting recompose whenever userUIState emits new user data.
  val uiState = homeViewModel.userUIState.collectAsStateWithLifecycle()

  // Read during composition so the click lambda below captures this controller instance.
  val navController = LocalNavController.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(commonPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The image is decorative, so the null contentDescription keeps accessibility services
        // from announcing it; ContentScale.Fit scales it to fit its bounds without cropping.
        Image(
            painter = painterResource(id = R.drawable.auth_),
            contentDescription = null,
            modifier = Modifier
                .padding(top = majorPadding())
                .padding(horizontal = commonPadding())
                .align(Alignment.CenterHorizontally),
            contentScale = ContentScale.Fit
        )

        // A null userData or firstName falls back to an empty string, so the greeting still
        // renders; surrounding spaces are trimmed, so "  x " becomes "x".
        val fName: String = uiState.value.userData?.firstName?.trim() ?: ""

        // fName fills the format argument of welcome_to_cloud_md; the h2 style is overridden to
        // 44sp bold Figtree and start-aligned.
        Text(
            text = stringResource(R.string.welcome_to_cloud_md, fName),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = majorPadding())
                .padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h2.copy(
                fontSize = 44.sp, fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.figtree_bold)),
                textAlign = TextAlign.Start
            ), color = darkPurple
        )
        // Uses the same horizontal padding as the headline, so both texts line up on their start
        // edge.
        Text(
            text = stringResource(R.string.You_re_almost_ready_to_get_stared),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = commonPadding())
                .padding(horizontal = commonPadding()),
            color = darkPurple,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.h3.copy(
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily(Font(R.font.figtree_medium))
            )
        )

        Spacer(modifier = Modifier.weight(1f))

        // The trailing lambda is the button's action, and the button stretches to the full column
        // width.
        RoundedButtonWithProgress(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.continue_),
            backgroundColor = lightPurple,
            modifier1 = Modifier.padding(minorPadding())
        ) {
            // update the sign up status to null
        sharedViewModel.setSignUp(null)
        // The sign-up status is reset before navigating, so it is already null when the
        // CompleteYourAccount destination is added.
        navController.navigate(CompleteYourAccount(true))
      }
    }
}
