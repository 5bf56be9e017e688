/*
 * Carries a message, a status code and an untyped data list, marked with java.io.Serializable
 * rather than kotlinx.
 */
package com.bralerix.patientapp.model

import java.io.Serializable

data class ResponseModel(
    val message: String,
    val status: Int,
    val data: List<Any>
) : Serializable
