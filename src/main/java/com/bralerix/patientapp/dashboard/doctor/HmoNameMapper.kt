/*
 * Returns an HMO's name for display, or an empty string when the name is null.
 */
package com.bralerix.patientapp.dashboard.doctor

import com.bralerix.patientapp.model.HmoData

object HmoNameMapper : (HmoData) -> String {
    override fun invoke(it: HmoData): String = it.hmoName ?: ""
}
