/*
 * Singleton callback for appointment cards that does nothing when invoked.
 */
package com.bralerix.patientapp.appointments

private object AppointmentCardNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
