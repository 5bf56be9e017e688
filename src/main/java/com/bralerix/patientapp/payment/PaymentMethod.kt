/*
 * Holds one payment option decoded with kotlinx.serialization, where every field is an optional
 * string except an attached HMO object, and derives a drawable icon from the id.
 */
package com.bralerix.patientapp.payment

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.HmoData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only paymentMethod and payMethodId read the keys "pmethod" and "pmethodID". Other properties use
 * their own names as keys, and absent keys decode to null. Because hmo is a var, it can be set
 * after decoding.
 */
@Serializable
data class PaymentMethod(
    @SerialName("pmethod")
    val paymentMethod: String? = null,
    @SerialName("pmethodID")
    val payMethodId: String? = null,
    val accountType: String? = null,
    val accountNo: String? = null,
    val accountName: String? = null,
    val contactNo: String? = null,
    val serviceCharge: String? = null,
    val serviceChargeType: String? = null,
    val deletedBy: String? = null,
    val dateDeleted: String? = null,
    val display_order: String? = null,
    val reqUpload: String? = null,
    val status: String? = null,
    val instructions: String? = null,
    val id: String? = null,
    val textName: String? = null,
    var hmo: HmoData? = null
){
    /**
     * Has no backing field, so it is never serialized. It is recomputed on each read by exact text
     * match on id. For example, "3" yields ic_gcash, but null, " 3" or "12" yield null, so callers
     * must handle a missing icon.
     */
    val image: Int?
        get() = when(id){
            "0" -> R.drawable.ic_others
            "1" -> R.drawable.ic_maya
            "2" -> R.drawable.ic_debitcreditcard
            "3" -> R.drawable.ic_gcash
            "4" -> R.drawable.ic_bankdeposit
            "5" -> R.drawable.remittance
            "6" -> R.drawable.ic_cash
            "7" -> R.drawable.ic_cheque
            "8" -> R.drawable.ic_hmo
            "9" -> R.drawable.ic_philhealth
            "10" -> R.drawable.ic_free
            "11" -> R.drawable.ic_installment
            else -> null
        }
}
