/*
 * Serializable holder for one optional services string that decodes as null when absent.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.Serializable

@Serializable
data class EConsultOption(val services: String? = null)
