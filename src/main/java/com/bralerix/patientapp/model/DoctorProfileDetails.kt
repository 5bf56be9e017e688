/*
 * Holds a doctor's profile as decoded by kotlinx.serialization, with every field nullable and
 * defaulting to null so a payload missing any key still decodes. SerialName maps the payload's
 * differing keys onto these properties. Three helpers turn raw fields into display values: a heart
 * icon from the favorite flag, a currency string from the fee text, and a prefixed full name.
 */
package com.bralerix.patientapp.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R
import com.bralerix.patientapp.utils.formatPrice
import com.bralerix.patientapp.utils.getCurrencyAmount
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DoctorProfileDetails (
    val doctorId: String? = null,

    @SerialName("nameprefix") val namePrefix: String? = null,
    @SerialName("fname") val fName: String? = null,
    @SerialName("lname") val lName: String? = null,
    @SerialName("mname") val mName: String? = null,

    val suffix: String? = null,

    val institution: String? = null,

    val education: String? = null,

    val residency: String? = null,

    val fellowshipTraining: String? = null,

    val spID: String? = null,

    val mobileNo: String? = null,

    val email: String? = null,

    val imageExt: String? = null,

    val subdomain: String? = null,

    val specialization: String? = null,

    @SerialName("specialization_array")
    val specializationArray: List<String>? = null,

    val subscriberID: String? = null,

    val gender: String? = null,

    val yearsExperience: String? = null,

    val consultationFee: String? = null,

    val isFreeConsult: Int? = null,

    val association: String? = null,

    val affiliationID: String? = null,

    val directoryAnnouncement: String? = null,

    @SerialName("hasEconsult") val hasEConsult: String? = null,

    val hasClinicVisit: String? = null,

    val onlineStatus: String? = null,

    val bookingAnnouncement: String? = null,

    @SerialName("econsultOption") val eConsultOption: List<EConsultOption>? = null,

    val address: String? = null,

    val contactNo: String? = null,

    val profile: String? = null,
    val credential: String? = null,

    val clinic: List<Clinic>? = null,
    val hmo: List<HmoData>? = null,
    val locations: List<Location>? = null,

    val hospitals : List<Hospital>? = null,

    val city: String? = null,
    val province: String? = null,
    val barangay: String? = null,

    val favorite: Int? = null,
) {
    // Marked Composable because painterResource may only be called during composition, so this
    // can't run from plain non-UI code.
    @Composable
    fun isFavorite(): Painter {
        // Only a value of exactly 1 counts as favorited; null, 0 or any other number shows the
        // blank heart.
        return if (favorite == null || favorite != 1) {
            painterResource(id = R.drawable.ic_heart_blank)
        } else {
            painterResource(id = R.drawable.ic_heart_filled)
        }
    }

    fun getAmountPayable(): String {
        return getCurrencyAmount(consultationFee?.formatPrice()?.toDoubleOrNull() ?: 0.0)
    }

    fun getFullDocName(): String {
        // The "Dr. " prefix is prepended unconditionally, whatever joinNameParts returns for
        // missing name parts.
        return "Dr. " + joinNameParts(fName, mName, lName)
    }
}
