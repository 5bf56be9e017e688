/*
 * Click callback that does nothing; the HMO chip rows pass it to clickable.
 */
package com.bralerix.patientapp.profile

internal object DoctorProfileItemClick : () -> Unit {
    override fun invoke() = Unit
}
