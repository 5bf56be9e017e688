/*
 * Returns a specialization's practice name for display, or an empty string when it is null.
 */
package com.bralerix.patientapp.dashboard.doctor

import com.bralerix.patientapp.model.Specializations

object PracticeNameMapper : (Specializations) -> String {
    override fun invoke(it: Specializations): String = it.practice ?: ""
}
