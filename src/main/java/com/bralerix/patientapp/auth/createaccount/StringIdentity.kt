/*
 * A reusable (String) -> String function that returns its argument unchanged.
 */
package com.bralerix.patientapp.auth.createaccount

object StringIdentity : (String) -> String {
    override fun invoke(it: String): String {
        return it
    }
}
