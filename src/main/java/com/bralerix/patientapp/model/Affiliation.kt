/*
 * Holds one affiliation record that kotlinx.serialization can encode and decode.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

/**
 * All fields default to null, so input missing any key still decodes.
 */
@Serializable
data class Affiliation(
    val address:String?=null,
    val affiliationID:String?=null,
    val association:String?=null,
    val contactNo:String?=null,
    val isFreeConsult:String?=null,
    val status:String?=null

)
