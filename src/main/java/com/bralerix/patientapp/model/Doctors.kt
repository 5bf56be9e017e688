/*
 * Holds one doctor record read with kotlinx.serialization; every field is nullable with a null
 * default, so missing keys still decode. Helper members turn the string flags into display values:
 * a name line, a heart icon, availability checks and an in/out status message from string
 * resources.
 */
package com.bralerix.patientapp.model

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R
import kotlinx.serialization.Serializable

@Serializable
data class Doctors(
    val doctorID : String? = null,
    val lname : String? = null,
    val fname : String? = null,
    val mname : String? = null,
    val suffix : String? = null,
    val province : String? = null,
    val city : String? = null,
    val onlineStatus : String? = null,
    val association : String? = null,
    val pendingReqCountEcounsult : String? = null,
    val pendingReqCountClinicVisit : String? = null,
    val isFreeConsult : String? = null,
    val clinics:List<Clinic>? = null,
    val status : String? = null,
    val yearsExperience : Int? = null,
    val consultationFee: String? = null,
    val locations:List<Location>? = null,
    val hasEconsult:String? = null,
    val hasClinicVisit:String? = null,
    val bookingAnnouncement:String? = null,
    val specialization : String? = null,
    val pendingReqCount : Int? = null,
    val imgpath : String? = null,
    val favorite : Int? = null,

    ){
    /**
     * A null or blank name part is skipped.
     */
    val fullName: String
        get() {
            // The "Dr. " prefix is always added, even when every name part is missing.
            return "Dr. " + joinNameParts(fname, mname, lname)
        }

    @Composable
    fun isFavorite(): Painter = if (favorite != 1) {
        painterResource(R.drawable.ic_heart_blank)
    } else {
        painterResource(R.drawable.ic_heart_filled)
    }

    @Composable
    fun isClinic() = hasClinicVisit == "1"

    @Composable
    fun isEConsult() = hasEconsult == "1"

    fun doctorStatus(context: Context) : Pair<Boolean, String>{
        // Codes "1" and "2" both count as in; null or any other code gives false with the out
        // message.
        return if (onlineStatus == "1" || onlineStatus == "2") {
            true to context.getString(R.string.the_doctor_is_in)
        } else {
            false to context.getString(R.string.the_doctor_is_out)
        }
    }

    /**
     * Booking is allowed only when the count string is exactly "0"; null blocks it.
     */
    fun canBookEConsult() = pendingReqCountEcounsult == "0"

    fun canBookClinicVisit() = pendingReqCountClinicVisit == "0"
}
