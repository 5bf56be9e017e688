/*
 * Selects a type by storing its Int key as text, so a pair (2, label) stores "2".
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.runtime.MutableState

class TypeSelectClick(
    val type: Pair<Int, String>,
    val selectedTypeState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedTypeState.value = type.first.toString()
    }
}
