/*
 * Maps a CivilStatuses item to its value field, substituting an empty string when the field is
 * null.
 */
package com.bralerix.patientapp.auth.createaccount

import com.bralerix.patientapp.model.CivilStatuses

object CivilStatusValueOrEmpty : (CivilStatuses) -> String {
    override fun invoke(it: CivilStatuses): String {
        return it.value ?: ""
    }
}
