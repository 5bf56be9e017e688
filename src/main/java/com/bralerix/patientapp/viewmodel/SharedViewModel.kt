/*
 * Holds cross-screen state as Compose state, so any composable reading these properties recomposes
 * when another screen writes them. The booking draft in appointmentReqItem is the central piece.
 * bookAppointment sets it, and the attachment, HMO file and measurement methods each replace it
 * with an edited copy rather than changing it in place. Those edits need a draft set first: with a
 * null draft, each copy call yields null.
 */
package com.bralerix.patientapp.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.model.BillingHistoryResponse
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.DoctorFilterData
import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.model.Patient

import dagger.hilt.android.lifecycle.HiltViewModel

import java.io.File

import javax.inject.Inject

@HiltViewModel
class SharedViewModel @Inject constructor() : ViewModel() {
    val appointmentSelectedTab = mutableIntStateOf(0)

    fun changeAppointmentTab(tabIndex: Int) {
        appointmentSelectedTab.intValue = tabIndex
    }

    /**
     * Read-only from outside; screens write it through setSignUp.
     */
    var signUpItem by mutableStateOf<Patient?>(null)
        private set

    fun setSignUp(data: Patient?) {
        signUpItem = data
    }

    var allergiesItem by mutableStateOf<Allergy?>(null)

    var filteredItem by mutableStateOf<DoctorFilterData?>(null)
        private set

    var medicalHistoryItem by mutableStateOf<MedicalHistory?>(null)

    var medicationItem by mutableStateOf<MedicationRecord?>(null)

    var billingHistoryItem by mutableStateOf<BillingHistoryResponse?>(null)

    var doctorsItem by mutableStateOf<Doctors?>(null)

    val appointmentReqItem = mutableStateOf<BookPhysicianRequest?>(null)

    fun getFilteredItem(filterData: DoctorFilterData?) {
        filteredItem = filterData
    }



   fun bookAppointment(appointmentReq: BookPhysicianRequest?){
       appointmentReqItem.value = appointmentReq
    }

    /**
     * Remove Uploaded File from Lists of uploaded Files.
     */
    fun removeAttachment(attachment: File?) {
        // Drops every entry equal to the given file; if the draft has no attachment list, the copy
        // keeps it null.
        appointmentReqItem.value = appointmentReqItem.value?.copy(
            attachments = appointmentReqItem.value?.attachments?.filter { it != attachment }
        )
    }

    fun addAttachment(attachment: File) {
        val currentAttachments = appointmentReqItem.value?.attachments ?: emptyList()
        // Appending makes a new list, and adding the same file twice keeps both entries.
        val newAttachments = currentAttachments + attachment
        appointmentReqItem.value = appointmentReqItem.value?.copy(attachments = newAttachments)
    }

    fun addHmo(hmo: File) {
        appointmentReqItem.value = appointmentReqItem.value?.copy(loas = hmo)
    }

    /**
     * Keys are page indexes as saveMeasurement reads them: 0 height, 1 weight, 2 temperature.
     */
    val measurement = mutableStateMapOf<Int, String?>()

    fun saveMeasurement(currentPage: Int, value: String?) {
        measurement[currentPage] = value
        // Only saving page 2 copies all three values into the draft, and missing pages become
        // empty strings; for example, 0→"170", 1→"65", 2→null gives height "170", weight "65",
        // temperature "".
        if (currentPage == 2) {
            val patientBookingDraft = appointmentReqItem.value?.copy(
                height = measurement[0] ?: "",
                weight = measurement[1] ?: "",
                temperature = measurement[2] ?: ""
            )
            bookAppointment(patientBookingDraft)
        }
    }
}
