/*
 * Selection callback that stores the chosen suffix string in suffixState, replacing the previous
 * value.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.compose.runtime.MutableState

class SuffixSelected(
    private val suffixState: MutableState<String>,
): (String) -> Unit {
    override fun invoke(selected: String) {
        suffixState.value = selected
    }
}
