/*
 * Returns a city's name for display, or an empty string when the name is null.
 */
package com.bralerix.patientapp.dashboard.doctor

import com.bralerix.patientapp.model.City

object CityNameMapper : (City) -> String {
    override fun invoke(it: City): String = it.city ?: ""
}
