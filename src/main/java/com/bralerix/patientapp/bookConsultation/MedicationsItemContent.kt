/*
 * Draws the header row of the medications section in a lazy list, with a title on the left and an
 * add button on the right. The class holds the form's text states, the shared view model, the
 * navigation controller and the pending appointment request only to hand them to
 * BookAndAddMedicationAction, which the button runs on click. Pressing add therefore stores the
 * typed form into the request before moving to the add-medication screen.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.viewmodel.SharedViewModel

internal class MedicationsItemContent(
    private val describeProblems: MutableState<TextFieldValue>,
    private val whenDidItStart: MutableState<TextFieldValue>,
    private val medication: MutableState<TextFieldValue>,
    private val otherInfo: MutableState<TextFieldValue>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavHostController,
    private val appointmentRequestDelegate: MutableState<BookPhysicianRequest?>
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Implements the composable item-content function type, so an instance can be passed directly
     * as a lazy list item.
     */
    @Composable
    override fun invoke(item: LazyItemScope) {
        // SpaceBetween pushes the title and the button to opposite ends, and with no bottom
        // padding the row's lower edge is not padded.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = commonPadding(),
                    top = commonPadding(),
                    end = commonPadding()
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title uses the h1 style, recoloured and resized to 16 sp.
            Text(
                text = stringResource(id = R.string.medications),
                style = MaterialTheme.typography.h1.copy(
                    color = darkPurple,
                    fontSize = 16.sp
                )
            )
            // A new action is built on each recomposition, but it reads the MutableState values
            // only when clicked, so it books whatever text is current at that moment.
            RoundedButtonWithProgress(
                text = stringResource(R.string.add),
                backgroundColor = lightPurple,
                modifier = Modifier.padding(4.dp),
                onClick = BookAndAddMedicationAction(
                    describeProblems = describeProblems,
                    whenDidItStart = whenDidItStart,
                    medication = medication,
                    otherInfo = otherInfo,
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    appointmentRequestDelegate = appointmentRequestDelegate
                )
            )
        }
    }
}
