package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * A doctor's order for one appointment; [orders] holds the documents as "Name~url|Name~url".
 */
@Serializable
data class Orders(
    val requestID: String? = null,
    val patientID: String? = null,
    val doctorID: String? = null,
    val billingID: String? = null,
    val doctorImagePath: String? = null,
    val paymentStatus: String? = null,
    val orders: String? = null,
    val docFname: String? = null,
    val docMname: String? = null,
    val docLname: String? = null,
    val specialization: String? = null,
    val dateCreated: String? = null,
) {
    /** The order is for another profile than the one with [id] (a member of the account). */
    fun isMember(id: String): Boolean = patientID != id
}
