/*
 * Shows a bottom-anchored modal sheet that tells the user required permissions are missing and
 * offers a way to reach this app's page in the system settings. The composable wraps a Dialog,
 * pulls its window to the bottom edge, then stacks a handle bar, an illustration, a title, an
 * explanation and two actions. Every way out (back press, outside tap, the settings button and the
 * go-back link) calls the caller's onDismissRequest. The caller therefore owns the visibility
 * state and must stop composing the dialog when that callback fires.
 */
package com.bralerix.patientapp.auth.signin

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding

@Composable
fun PhoneSettingPermission(onDismissRequest: () -> Unit) {
    // Read before entering the Dialog, so the settings click handler starts the activity from the
    // context of the composition that hosts the dialog.
    val context = LocalContext.current
    // Turning off usePlatformDefaultWidth lets the card span the full screen width instead of the
    // platform's narrower default dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {

        // Anchor the dialog window to the bottom of the screen
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        // The cast throws ClassCastException if the view's parent is not a DialogWindowProvider.
        // Gravity is set again on each recomposition of the dialog content, which is harmless
        // because the value never changes.
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)
        Box(
            modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center
        ) {
            // Only the top corners are rounded, so the card reads as a sheet rising from the
            // bottom edge of the screen.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp),
                backgroundColor = white
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(commonPadding()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Acts as a drag-handle bar, though nothing here handles dragging. Its width
                    // is 10% of the screen width, so a 400dp-wide screen gives a 40dp bar, 4dp
                    // thick.
                    Divider(
                        modifier = Modifier
                            .padding(bottom = commonPadding())
                            .width(LocalConfiguration.current.screenWidthDp.dp * 0.1f)
                            .clip(CircleShape),
                        color = borderPurple,
                        thickness = 4.dp,
                        startIndent = 0.dp
                    )
                    // A null contentDescription marks the illustration as decorative, so
                    // accessibility services skip it.
                    Image(
                        painterResource(R.drawable.ic_are_u_sure),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = commonPadding())
                            .padding(top = majorPadding())
                    )
                    // The title is larger than the explanation below it (24sp against 16sp), and
                    // both are centred in darkPurple.
                    Text(
                        text = stringResource(R.string.permissions_not_available),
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
                        text = stringResource(R.string.please_provide_required_permissions_to_proceed),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(minorPadding()),
                        color = darkPurple,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h3.copy(fontSize = 16.sp)
                    )
                    // The trailing lambda is the click handler. It opens the app details screen
                    // and then dismisses the sheet.
                    RoundedButtonWithProgress(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = commonPadding()),
                        text = stringResource(R.string.open_app_settings),
                        backGroundColor = lightPurple,
                        textModifier = Modifier.padding(minorPadding())
                    ) {
                        val packageName = context.packageName
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // fromParts builds a URI with the "package" scheme and this app's package
                        // name. ACTION_APPLICATION_DETAILS_SETTINGS needs this URI to know which
                        // app's info page to show.
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        context.startActivity(intent)
                        // The sheet closes right after launching settings. Nothing here checks the
                        // permissions again when the user comes back.
                        onDismissRequest()
                    }
                    // Modifier order matters here. Background and clip come before clickable, so
                    // the ripple stays inside the 16dp rounded shape. Padding comes after
                    // clickable, so the padded area is part of the touch target. The interaction
                    // source is remembered so it survives recompositions.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = minorPadding())
                            .background(white, RoundedCornerShape(16.dp))
                            .clip(RoundedCornerShape(16.dp))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(
                                    bounded = true,
                                    color = darkPurple
                                )
                            ) { onDismissRequest() }
                            .padding(commonPadding()), contentAlignment = Alignment.Center
                    ) {
                        // Underlined text styled in darkPurple, so the secondary action looks like
                        // a link rather than a second button.
                        Text(
                            text = stringResource(R.string.go_back), textDecoration = TextDecoration.Underline, style =
                            MaterialTheme.typography.h2.copy(color = darkPurple)
                        )
                    }
                }
            }
        }
    }
}
