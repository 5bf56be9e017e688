/*
 * Function that ignores its argument and always returns null.
 */
package com.bralerix.patientapp.profile

internal object DoctorProfileNullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?) = null
}
