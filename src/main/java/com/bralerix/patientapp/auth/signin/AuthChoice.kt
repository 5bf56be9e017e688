/*
 * Renders the signed-out landing screen, where a user chooses between creating an account and
 * signing in. A full-screen Box stacks a background image behind a scrollable Column. The Column
 * holds the logo, an illustration, a headline, a subtitle and two buttons. The background is
 * blurred on Android 12 and later and only faded on older versions. The navigation controller is
 * read from the LocalNavController composition local, so this composable must sit inside a tree
 * that provides it.
 */
package com.bralerix.patientapp.auth.signin

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.SignIn
import com.bralerix.patientapp.ui.navigation.UniqueCode
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding

/**
 * Takes no parameters and keeps no state of its own beyond the scroll position; all text comes
 * from string resources and all navigation goes through the ambient controller.
 */
@Composable
fun AuthChoice() {
       val context = LocalContext.current
    // Read once per composition and captured by both button click lambdas below.
    val controller = LocalNavController.current
        // Box draws its children in order, so the background image declared first sits beneath the
        // Column.
        Box (modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The Compose blur modifier only takes effect from API 31, so older devices get the
            // unblurred image dimmed to 40% alpha instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                Image(painterResource(R.drawable.ic_background),
                    contentDescription = null,
                    Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                    alpha = 0.4f)
            } else {
                // The rectangle edge treatment keeps the 20 dp blur clipped to the image bounds
                // rather than letting it fade out at the edges.
                Image(painterResource(R.drawable.ic_background),
                    contentDescription = null,
                    Modifier.fillMaxSize().blur(20.dp,  BlurredEdgeTreatment(androidx.compose.ui.graphics.RectangleShape)), contentScale = ContentScale.FillBounds)
            }
            // Vertical scrolling keeps the buttons reachable when the stacked content is taller
            // than the screen, for example on small devices or with large font scaling.
            Column(modifier = Modifier
                .fillMaxSize().verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.CenterHorizontally) {
                       // Padding by the top app bar window insets pushes the logo below the status
                       // bar area instead of drawing it underneath.
                       Image(
                           painter = painterResource(R.drawable.bralerix_patient_logo),
                           contentDescription = null,
                           modifier = Modifier
                               .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                               .align(alignment = Alignment.CenterHorizontally),
                           contentScale = ContentScale.Fit
                       )

                Image(
                    modifier = Modifier
                        .padding(top = majorPadding())
                        .padding(horizontal = commonPadding())
                        .align(Alignment.CenterHorizontally),
                    painter = painterResource(R.drawable.auth_),
                    contentDescription = null,
                    contentScale = ContentScale.Fit
                )
                    // fillMaxWidth comes before the paddings, so the horizontal padding is taken
                    // inside the full width and the start-aligned text gets a margin on each side.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = majorPadding())
                            .padding(horizontal = commonPadding()),
                        color = darkPurple,
                        style = MaterialTheme.typography.h2.copy(
                            fontSize = 44.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily(Font(R.font.figtree_bold)),
                            textAlign = TextAlign.Start
                        ),
                        text = stringResource(R.string.expanding_your_access_to_healthcare)
                    )

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = commonPadding())
                        .padding(horizontal = commonPadding()),
                    color = darkPurple, textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.h3.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily(Font(R.font.figtree_medium))
                    ),
                    text = stringResource(R.string.manage_your_healthcare)
                )

                // Only top and horizontal padding here; the gap below comes from the next button's
                // all-sides padding.
                RoundedButtonWithProgress(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = majorPadding())
                        .padding(horizontal = commonPadding()),
                    text = stringResource(R.string.create_an_account),
                    chevronTintColor = lightPurple,
                    contentPadding = Modifier.padding(minorPadding())
                ) {
                    // Starts account creation at the UniqueCode destination, built here with both
                    // flags false.
                    controller.navigate(UniqueCode(false, false))
                }
                // Padding on every side gives the space between the two buttons and a bottom
                // margin at the end of the scroll.
                RoundedButtonWithProgress(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(commonPadding()),
                    text = stringResource(R.string.sign_in),
                    chevronTintColor = darkPurple,
                    contentPadding = Modifier.padding(minorPadding())
                ) {
                    // Navigates to the SignIn destination, passed as an object with no arguments.
                    controller.navigate(SignIn)
                }
            }
        }

}
