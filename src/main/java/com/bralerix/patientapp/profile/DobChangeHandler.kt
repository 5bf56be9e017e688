package com.bralerix.patientapp.profile

import androidx.compose.runtime.MutableState

// Stores the new date of birth and recomputes the age from it.
internal class DobChangeHandler(
    private val dobDelegate: MutableState<String>,
    private val ageDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        dobDelegate.value = value
        // Age is computed from the newly stored date, so both states always agree.
        ageDelegate.value = updateAge(dobDelegate.value)
    }
}
