/*
 * Maps a barangay to its name, or empty text when null.
 */
package com.bralerix.patientapp.profile

import com.bralerix.patientapp.model.Barangays

internal object BarangayName : (Barangays) -> String {
    override fun invoke(value: Barangays): String = value.barangay ?: ""
}
