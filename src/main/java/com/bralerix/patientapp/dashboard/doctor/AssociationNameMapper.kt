/*
 * Returns an affiliation's association name for display, or an empty string when it is null.
 */
package com.bralerix.patientapp.dashboard.doctor

import com.bralerix.patientapp.model.Affiliation

object AssociationNameMapper : (Affiliation) -> String {
    override fun invoke(it: Affiliation): String = it.association ?: ""
}
