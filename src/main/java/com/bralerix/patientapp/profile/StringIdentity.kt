/*
 * Returns the string unchanged, for any required (String) -> String parameter.
 */
package com.bralerix.patientapp.profile

internal object StringIdentity : (String) -> String {
    override fun invoke(value: String): String = value
}
