/*
 * Maps a city to its name, or empty text when null.
 */
package com.bralerix.patientapp.profile

import com.bralerix.patientapp.model.Cities

internal object CityName : (Cities) -> String {
    override fun invoke(value: Cities): String = value.city ?: ""
}
