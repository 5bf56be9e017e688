/*
 * Maps a Barangays item to its barangay field, giving an empty string when null.
 */
package com.bralerix.patientapp.auth.createaccount

import com.bralerix.patientapp.model.Barangays

object BarangayNameOrEmpty : (Barangays) -> String {
    override fun invoke(it: Barangays): String {
        return it.barangay ?: ""
    }
}
