package com.bralerix.patientapp.model

import com.bralerix.patientapp.insurance.InsuranceType
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.io.File

/**
 * The patient's HMO and PhilHealth cards (profile/insurances), also the form sent to save either
 * one. The picked card images are only sent, never decoded.
 */
@Serializable
data class GetInsuranceResponse(
    val patientID: String? = null,
    val hmoID: String? = null,
    val hmoName: String? = null,
    val hmoAccountNo: String? = null,
    val hmoClass: String? = null,
    val hmofname: String? = null,
    val hmomname: String? = null,
    val hmosuffix: String? = null,
    val hmolname: String? = null,
    val image: String? = null,
    val phicAccountNo: String? = null,
    val phicClass: String? = null,
    val phicfname: String? = null,
    val phicmname: String? = null,
    val phicsuffix: String? = null,
    val phiclname: String? = null,
    val imageBack: String? = null,
    @Transient val hmoImageRequest: File? = null,
    @Transient val philImageRequest: File? = null,
) {
    fun isHmo(): Boolean = !hmoAccountNo.isNullOrBlank()

    fun isPHIC(): Boolean = !phicAccountNo.isNullOrBlank()

    /** The card holder's name as written on the chosen card. */
    fun getFullDocName(type: InsuranceType): String = when (type) {
        InsuranceType.HMO -> joinNameParts(hmofname, hmomname, hmolname, hmosuffix)
        InsuranceType.PHIL_HEALTH -> joinNameParts(phicfname, phicmname, phiclname, phicsuffix)
    }
}
