/*
 * A serializable singleton with no fields, which carries no data beyond its own identity.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object SignIn
