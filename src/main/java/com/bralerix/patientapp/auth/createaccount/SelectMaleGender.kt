/*
 * Click handler that sets the shared gender state to Genders.M, replacing any earlier choice.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.compose.runtime.MutableState

class SelectMaleGender(
    private val genderState: MutableState<Genders>,
) : () -> Unit {
    override fun invoke() {
        genderState.value = Genders.M
    }
}
