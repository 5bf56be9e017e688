/*
 * A no-argument callback that does nothing when invoked, returning Unit.
 */
package com.bralerix.patientapp.profile

internal object DoctorProfileEmptyClick : () -> Unit {
    override fun invoke() = Unit
}
