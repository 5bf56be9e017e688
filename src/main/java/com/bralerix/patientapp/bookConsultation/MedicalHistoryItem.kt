/*
 * Draws the header row of the medical-history section on the consultation form: a purple title on
 * the left and an "add" button on the right. Clicking the button runs BookAppointmentAction, which
 * submits the booking and opens AddMedical with no history entry selected. The row only passes
 * along the form's MutableState holders, the view models and the nav controller.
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
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * Declared on LazyItemScope, so it can only be called from inside a lazy list item. The state
 * holders belong to the caller and are shared with the rest of the form.
 */
@Composable
internal fun LazyItemScope.MedicalHistoryItem(
    describeProblems: MutableState<TextFieldValue>,
    whenDidItStart: MutableState<TextFieldValue>,
    medication: MutableState<TextFieldValue>,
    otherInfo: MutableState<TextFieldValue>,
    sharedViewModel: SharedViewModel,
    navController: NavHostController,
    appointmentRequest: MutableState<BookPhysicianRequest?>
) {
    // The row spans the full width and has a smaller bottom padding, which keeps it close to the
    // list entries below it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(commonPadding(), commonPadding(), commonPadding(), minorPadding()),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.medical_History),
            style = MaterialTheme.typography.h1.copy(
                color = darkPurple,
                fontSize = 16.sp
            )
        )
        // A new action is built on each recomposition. It holds the MutableState objects rather
        // than their text, so a click always submits the current field values.
        RoundedButtonWithProgress(
            text = stringResource(R.string.add),
            backgroundColor = lightPurple,
            modifier = Modifier.padding(4.dp),
            onClick = BookAppointmentAction(
                describeProblems, whenDidItStart, medication, otherInfo,
                sharedViewModel, navController, appointmentRequest
            ),
        )
    }

}
