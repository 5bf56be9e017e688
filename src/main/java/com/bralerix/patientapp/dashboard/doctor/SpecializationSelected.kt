package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.runtime.MutableState
import com.bralerix.patientapp.model.DoctorFilterData
import com.bralerix.patientapp.model.Specializations

class SpecializationSelected(
    val doctorFilterData: MutableState<DoctorFilterData>
) : (Specializations) -> Unit {
    override fun invoke(selected: Specializations) {
        // Assigns a fresh copy so the state changes; only the speciality is replaced, other fields
        // kept.
        doctorFilterData.value = doctorFilterData.value.copy(speciality = selected)
    }
}
