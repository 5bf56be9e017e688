/*
 * Records a chosen city in the shared doctor filter; the copy keeps every other filter field
 * unchanged.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.runtime.MutableState
import com.bralerix.patientapp.model.City
import com.bralerix.patientapp.model.DoctorFilterData

class CitySelected(
    val doctorFilterData: MutableState<DoctorFilterData>
) : (City) -> Unit {
    override fun invoke(selected: City) {
        doctorFilterData.value = doctorFilterData.value.copy(city = selected)
    }
}
