/*
 * Serializable value holding two required Boolean flags; neither has a default, so both must be
 * supplied.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class UniqueCode(
    val forMember: Boolean,
    val fromSignUp: Boolean
)
