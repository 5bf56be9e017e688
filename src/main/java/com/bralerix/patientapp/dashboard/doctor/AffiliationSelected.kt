/*
 * Records a chosen affiliation in the shared doctor filter state.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.runtime.MutableState
import com.bralerix.patientapp.model.Affiliation
import com.bralerix.patientapp.model.DoctorFilterData

class AffiliationSelected(
    val doctorFilterData: MutableState<DoctorFilterData>
) : (Affiliation) -> Unit {
    override fun invoke(selected: Affiliation) {
        // Writing a new copy instead of changing the old one in place lets observers see the
        // change.
        doctorFilterData.value = doctorFilterData.value.copy(affiliation = selected)
    }
}
