package com.bralerix.patientapp.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.graphics.Color
import com.bralerix.patientapp.AppConstants
import com.bralerix.patientapp.R
import kotlinx.serialization.Serializable

/**
 * One appointment request as the appointment lists send it. Every field defaults to null, so
 * Appointments() is an empty request.
 */
@Serializable
data class Appointments(
    val requestID: String? = null,
    val appointmentID: String? = null,
    val billingID: String? = null,
    val patientID: String? = null,
    val doctorID: String? = null,
    val clinicID: String? = null,
    val type: String? = null,
    val dateCreated: String? = null,
    val preferredDate: String? = null,
    val time: String? = null,
    val status: String? = null,
    val paymentStatus: String? = null,
    val amountPayable: String? = null,
    val weight: String? = null,
    val height: String? = null,
    val temp: String? = null,
    val cc: String? = null,
    val message: String? = null,
    val hpi: String? = null,
    val guardianName: String? = null,
    val specialization: String? = null,
    val doctorImage: String? = null,
    val email: String? = null,
    val mobileNo: String? = null,
    val docSubdomain: String? = null,
    val subdomain: String? = null,
    val queueNo: String? = null,
    val currentlyServing: String? = null,
    val clinicSlip: String? = null,
    val docFname: String? = null,
    val docMname: String? = null,
    val docLname: String? = null,
    val fname: String? = null,
    val mname: String? = null,
    val lname: String? = null,
    val attachments: List<Attachments>? = null,
    val medications: List<MedicationRequest>? = null,
) {
    val fullDocName: String
        get() = "Dr. " + joinNameParts(docFname, docMname, docLname)

    val fullPatientName: String
        get() = joinNameParts(fname, mname, lname)

    /** A pending request with no bill waiting for payment can be edited. */
    val showEditCancel: Boolean
        get() = status == AppConstants.AppointmentStatus.PENDING && !showPayButton()

    /** Approved or finished appointments show their details and, for clinic visits, the slip. */
    val showDetailsAndSlip: Boolean
        get() = status == AppConstants.AppointmentStatus.APPROVED || status == AppConstants.AppointmentStatus.FINISHED

    /** The patient of the request is another profile than the one with [id] (a member of the account). */
    fun isMember(id: String): Boolean = patientID != id

    fun isClinicVisit(): Boolean = type == AppConstants.ConsultType.CLINIC_VISIT

    /** An unpaid bill with an amount on a pending or approved request. */
    fun showPayButton(): Boolean =
        paymentStatus == AppConstants.PaymentStatus.UNPAID && (amountPayable?.toDoubleOrNull() ?: 0.0) > 0.0 &&
            (status == AppConstants.AppointmentStatus.PENDING || status == AppConstants.AppointmentStatus.APPROVED)

    fun showCancel(): Boolean = status == AppConstants.AppointmentStatus.PENDING

    fun clinicSlip(): String = clinicSlip.orEmpty()

    fun openClinicSlip(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clinicSlip())))
    }

    fun getPurpose(context: Context): String? = when (type) {
        AppConstants.ConsultType.ONLINE_CONSULT -> context.getString(R.string.online_consult)
        AppConstants.ConsultType.CLINIC_VISIT -> context.getString(R.string.clinic_visit)
        AppConstants.ConsultType.SURGERY -> context.getString(R.string.surgery)
        else -> null
    }

    /** The status label with its chip background and text colours; nulls for an unknown status. */
    fun appointmentStatus(context: Context): Triple<String?, Color?, Color?> = when (status) {
        AppConstants.AppointmentStatus.PENDING -> Triple(context.getString(R.string.pending), Color(0xFFFFF1D6), Color(0xFF9A6700))
        AppConstants.AppointmentStatus.APPROVED -> Triple(context.getString(R.string.approved), Color(0xFFDDF5E3), Color(0xFF1E7B34))
        AppConstants.AppointmentStatus.CANCELLED -> Triple(context.getString(R.string.cancelled), Color(0xFFFDE2E1), Color(0xFFB42318))
        AppConstants.AppointmentStatus.NO_SHOW -> Triple(context.getString(R.string.no_show), Color(0xFFECECEC), Color(0xFF4A4A4A))
        AppConstants.AppointmentStatus.FINISHED -> Triple(context.getString(R.string.finished), Color(0xFFDCE8FB), Color(0xFF1D4ED8))
        AppConstants.AppointmentStatus.DISAPPROVED -> Triple(context.getString(R.string.disapproved), Color(0xFFFDE2E1), Color(0xFFB42318))
        else -> Triple(null, null, null)
    }
}
