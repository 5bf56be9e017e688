/*
 * Shows a modal dialog with a title, a message and one button, and the button is the only way out
 * because back presses and taps outside are switched off. The caller supplies two callbacks:
 * onClick is passed to the button unchanged, and onDismissRequest goes to the Dialog. The caller
 * must remove the dialog from composition itself, typically from onClick.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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

/**
 * A dialog telling the user that multiple logins were found and that
 * he/she needs to login again
 */
@Composable
fun LogoutErrorDialog(onClick: () -> Unit, onDismissRequest: () -> Unit) {
    // With both dismiss flags false, neither back press nor an outside tap closes the dialog, so
    // it stays until the caller stops composing it.
    Dialog(onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false, dismissOnClickOutside = false)) {
        // A full-width white box gives the dialog its background, and its content is centred
        // inside it.
        Box(modifier = Modifier
            .fillMaxWidth()
            .background(white), contentAlignment = Alignment.Center) {
            // commonPadding() is used both as the inner margin and as the gap between the title,
            // the message and the button.
            Column(
                modifier = Modifier.padding(commonPadding()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(commonPadding())) {
                // The title reuses the h1 style, with only the font size overridden to 20sp.
                Text(
                    text = "Multiple Login Found",
                    style = MaterialTheme.typography.h1.copy(fontSize = 20.sp)
                )
                Text(text = "Please login again", style = MaterialTheme.typography.h3)
                // The button label and colour are fixed here, and only the click callback comes
                // from the caller.
                RoundedButtonWithProgress(
                    buttonText = "Okay",
                    backgroundColor = darkPurple,
                    modifier = Modifier.padding(minorPadding()),
                    onClick = onClick)
            }
        }
    }
}
