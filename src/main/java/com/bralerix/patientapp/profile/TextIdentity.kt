/*
 * Returns its argument unchanged, for any required (String) -> String parameter.
 */
package com.bralerix.patientapp.profile

internal object TextIdentity : (String) -> String {
    override fun invoke(value: String): String = value
}
