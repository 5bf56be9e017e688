/*
 * Serializable value carrying a URL and a multiple-file flag, defaulting false.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class Download(
  val url: String,
  val multipleFile: Boolean = false
)
