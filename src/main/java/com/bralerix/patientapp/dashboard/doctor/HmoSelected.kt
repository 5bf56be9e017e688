package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.runtime.MutableState
import com.bralerix.patientapp.model.DoctorFilterData
import com.bralerix.patientapp.model.HmoData

class HmoSelected(
    val doctorFilterData: MutableState<DoctorFilterData>
) : (HmoData) -> Unit {
    override fun invoke(selected: HmoData) {
        // Assigns a fresh copy so the state changes; only the HMO is replaced.
        doctorFilterData.value = doctorFilterData.value.copy(hmo = selected)
    }
}
