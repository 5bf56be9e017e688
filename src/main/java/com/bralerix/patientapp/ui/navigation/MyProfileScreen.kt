/*
 * Serializable data carrying one optional memberId, null when built without arguments.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class MyProfileScreen(
    val memberId: String? = null
)
