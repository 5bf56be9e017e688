/*
 * Returns its input string unchanged, for slots that expect a (String) -> String transform.
 */
package com.bralerix.patientapp.auth.createaccount

object IdentityString : (String) -> String {
    override fun invoke(input: String): String {
        return input
    }
}
