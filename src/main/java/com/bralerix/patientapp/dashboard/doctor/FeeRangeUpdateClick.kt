/*
 * Click handler that passes a fixed min and max pair, with the two fee field states, to
 * updateFeeRange.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class FeeRangeUpdateClick(
    val min: String,
    val max: String,
    val minValue: MutableState<TextFieldValue>,
    val maxValue: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        updateFeeRange(minValue, maxValue, min, max)
    }
}
