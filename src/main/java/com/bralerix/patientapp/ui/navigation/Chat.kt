/*
 * Serializable navigation route with nine required String arguments, none defaulted, giving
 * patient, doctor and subdomain details for chat.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class Chat(
    val patientId:String,
    val patientName:String,
    val doctorId:String,
    val doctorName:String,
    val doctorImage:String,
    val practices:String,
    val doctorEmail:String,
    val doctorMobile:String,
    val subDomain:String
)
