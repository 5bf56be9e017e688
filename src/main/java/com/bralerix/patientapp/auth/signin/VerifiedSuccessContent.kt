/*
 * Renders the success screen shown after verification as a composable that takes an
 * AnimatedVisibilityScope, though its body never uses that scope. It stacks a short handle bar, an
 * illustration, a title, a thank-you line and a button in one centered column. The button's
 * spinner follows the shared verifyLoading state. Tapping the button builds a
 * ResetPasswordClickAction from the same navController, userName and resetPasswordKey, so
 * navigation carries whatever key value is current at the click.
 */
package com.bralerix.patientapp.auth.signin

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

/**
 * The MutableState fields come from the caller, and reading their values inside invoke makes this
 * composable recompose when they change.
 */
internal class VerifiedSuccessContent(
    private val verifyLoading: MutableState<Boolean>,
    private val navController: NavHostController,
    private val userName: String,
    private val resetPasswordKey: MutableState<String>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Children are spaced by commonPadding and centered; the button's top padding adds to that
        // gap.
        Column(
            modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding(), vertical = minorPadding()),
            verticalArrangement =
            Arrangement.spacedBy(
                space = commonPadding(),
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The width is a tenth of the screen width, so a 360 dp screen gives a 36 dp bar that
            // is 6 dp thick, clipped to rounded ends.
            Divider(
                modifier =
                Modifier
                    .width(LocalConfiguration.current.screenWidthDp.dp * 0.1f)
                    .clip(CircleShape)
                    .align(Alignment.CenterHorizontally),
                color = borderPurple,
                thickness = 6.dp,
            )
            // A null contentDescription means accessibility services skip this image.
            Image(
                painter = painterResource(id = R.drawable.ic_verified_successful),
                contentDescription = null,
            )
            Text(
                stringResource(
                    id = R.string.verification_successful,
                ),
                modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = minorPadding()),
                style =
                MaterialTheme.typography.h1.copy(
                    color = darkPurple,
                    fontSize = 18.sp,
                ),
            )
            // Full width combined with centered text keeps wrapped lines centered within the
            // column.
            Text(
                stringResource(
                    id = R.string.thankyou_verified,
                ),
                modifier =
                Modifier
                    .fillMaxWidth(),
                style =
                MaterialTheme.typography.h3.copy(
                    color = darkPurple,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                ),
            )
            // The click action is rebuilt on each recomposition; it captures the MutableState
            // rather than its value, so the key is read only when the button is tapped.
            RoundedButtonWithProgress(
                Modifier
                    .fillMaxWidth()
                    .padding(top = commonPadding()),
                text = stringResource(id = R.string.set_new_password),
                color = lightPurple,
                loading = verifyLoading.value,
                textModifier = Modifier.padding(minorPadding()),
                onClick = ResetPasswordClickAction(navController,userName,resetPasswordKey),
            )
        }
    }
}
