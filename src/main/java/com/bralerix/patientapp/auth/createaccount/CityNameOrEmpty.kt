/*
 * Maps a Cities item to its city field, or an empty string when null.
 */
package com.bralerix.patientapp.auth.createaccount

import com.bralerix.patientapp.model.Cities

object CityNameOrEmpty : (Cities) -> String {
    override fun invoke(it: Cities): String {
        return it.city ?: ""
    }
}
