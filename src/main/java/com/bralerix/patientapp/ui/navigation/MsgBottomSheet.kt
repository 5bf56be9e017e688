/*
 * Serializable data with optional texts, a required image Int, and showSecondButton defaulting to
 * true.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class MsgBottomSheet(
    val title: String? = null,
    val description: String? = null,
    val image: Int,
    val buttonText: String? = null,
    val showSecondButton: Boolean = true
)
