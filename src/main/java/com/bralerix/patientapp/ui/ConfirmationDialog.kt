/*
 * Shows a modal dialog telling the user a multiple login was found and asking them to log in
 * again, with "Yes" and "No" buttons. The dialog stays on screen for as long as the caller keeps
 * composing it, and neither callback hides it here. The caller must therefore stop composing it
 * when callBack or onDismissRequest runs. Back presses and taps outside are turned off, so the
 * buttons are the way out.
 */
package com.bralerix.patientapp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

@Composable
fun ConfirmationDialog(callBack: () -> Unit,onDismissRequest: () -> Unit) {
    // With both flags below set to false, back presses and outside taps do not call this lambda,
    // so in practice the "No" button is the path to onDismissRequest.
    Dialog(
        onDismissRequest = {
            onDismissRequest()
        },
        DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(white),
            contentAlignment = Alignment.Center
        ) {

            // The same padding serves as the inner margin and as the gap between the title, the
            // message and the button row.
            Column(
                modifier = Modifier.padding(commonPadding()),
                verticalArrangement = Arrangement.spacedBy(commonPadding()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Multiple Login Found",
                    style = MaterialTheme.typography.h1.copy(fontSize = 20.sp)
                )
                Text(
                    text = "Please login again",
                    style = MaterialTheme.typography.h3
                )
                // SpaceBetween pushes "Yes" to the left edge and "No" to the right edge of the
                // full-width row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Calls only callBack, so any re-login work and closing the dialog are left to
                    // the caller.
                    RoundedButtonWithProgress(
                        modifier = Modifier.padding(minorPadding()),
                        label = "Yes",
                        color = darkPurple,
                        onClick = {
                           callBack()
                        }
                    )
                    RoundedButtonWithProgress(
                        modifier = Modifier.padding(minorPadding()),
                        label = "No",
                        color = darkPurple,
                        onClick = {
                            onDismissRequest()
                        }
                    )
                }
            }
        }

    }
}
