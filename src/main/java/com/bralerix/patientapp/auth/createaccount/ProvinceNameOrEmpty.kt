/*
 * Maps a Provinces item to its name field, using an empty string when null.
 */
package com.bralerix.patientapp.auth.createaccount

import com.bralerix.patientapp.model.Provinces

object ProvinceNameOrEmpty : (Provinces) -> String {
    override fun invoke(it: Provinces): String {
        return it.name ?: ""
    }
}
