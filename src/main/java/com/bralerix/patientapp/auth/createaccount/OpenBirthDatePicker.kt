/*
 * Opens a date picker from the given Context and writes the chosen date string into
 * birthDateState, so any composable reading that state recomposes.
 */
package com.bralerix.patientapp.auth.createaccount

import android.content.Context
import androidx.compose.runtime.MutableState
import com.bralerix.patientapp.utils.DateUtils
import com.bralerix.patientapp.utils.selectDateWithCustomMaxDate

class OpenBirthDatePicker(
    private val context: Context,
    private val birthDateState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The upper date limit comes from DateUtils.getAgoLongDate() and is computed again each
        // time the picker opens.
        context.selectDateWithCustomMaxDate(
            { date -> birthDateState.value = date },
            DateUtils.getAgoLongDate()
        )
    }
}
