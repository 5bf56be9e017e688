/*
 * Provides one shared no-argument callback whose invoke has no effect.
 */
package com.bralerix.patientapp.appointments

private object DoNothingAction : Function0<Unit> {
    override fun invoke() { /* Do nothing */ }
}
