/*
 * Maps a province to its name, or empty text when null.
 */
package com.bralerix.patientapp.profile

import com.bralerix.patientapp.model.Provinces

internal object ProvinceName : (Provinces) -> String {
    override fun invoke(value: Provinces): String = value.name ?: ""
}
