/*
 * Bottom-sheet content that confirms a finished payment and sends the user on to that
 * appointment's details. The card shows a short drag-handle bar, a success icon, a title and a
 * message, then a continue button. The button's click handler is the only code that uses the
 * appointment id and the navigation controller. Both are read from the composition at the top of
 * the function and captured by that handler.
 */
package com.bralerix.patientapp.ui.composeElements.bottomSheets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.AppointmentDetails
import com.bralerix.patientapp.ui.navigation.HOME
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding

/**
 * The appointment id is never shown on screen. It is only passed into the AppointmentDetails route
 * when the continue button is pressed.
 */
@Composable
fun PaymentSuccessPopup(
    appointmentId: String,
) {
    // The context is used only to look up the string resources for the title, the message and the
    // button label.
    val context = LocalContext.current
    // The controller is read here, during composition, because composition locals cannot be read
    // inside the click lambda that later calls navigate.
    val controller = LocalNavController.current
    Box(
        modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center
    ) {
        // The card is pinned to the bottom centre of the full-width box, and only its top corners
        // are rounded, so it reads as a sheet rising from the bottom edge.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            backgroundColor = white,
            shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp)
        ) {
            Column(
                modifier = Modifier
                    .padding(commonPadding())
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This bar acts as a drag handle. Its width is one tenth of the screen width in
                // dp, so a 360 dp wide screen gives a 36 dp bar that is 4 dp thick. Clipping to a
                // circle rounds its ends.
                Divider(
                    modifier = Modifier
                        .padding(bottom = commonPadding())
                        .width((LocalConfiguration.current.screenWidthDp * 0.1f).dp)
                        .clip(CircleShape),
                    thickness = 4.dp,
                    color = (borderPurple)
                )
                // The content description is null, so accessibility services treat the icon as
                // decorative. The title text below already states the outcome.
                Image(
                    painter = painterResource(id = R.drawable.ic_verified_successful),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = commonPadding())
                        .padding(top = majorPadding()),
                )
                // The copy call keeps the theme's h1 styling but fixes the size at 24 sp, so
                // changing the theme's h1 size does not change this title.
                Text(
                    text = context.getString(R.string.payment_successful),
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(horizontal = commonPadding())
                        .padding(top = commonPadding()),
                    color = darkPurple,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h1.copy(fontSize = 24.sp)
                )
                Text(
                    text = context.getString(R.string.your_payment_has_been_completed_successfully),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(minorPadding()),
                    color = darkPurple,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h3.copy(fontSize = 16.sp)
                )

                // The trailing lambda is the button's click handler, and the button fills the
                // card's width.
                RoundedButtonWithProgress(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = commonPadding()),
                    text = context.getString(R.string.continue_),
                    bgColor = lightPurple,
                    textModifier = Modifier.padding(minorPadding())
                ) {
                    // Open the appointment and drop the back stack up to and including HOME
                    controller.navigate(AppointmentDetails(appointmentId)) {
                        // Because inclusive is true, the HOME entry is removed along with
                        // everything above it. Pressing back from the details screen therefore
                        // cannot return to this popup.
                        popUpTo(HOME) {
                            inclusive = true
                        }
                    }
                }
            }
        }
    }
}
