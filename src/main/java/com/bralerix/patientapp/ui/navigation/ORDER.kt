/*
 * Field-less serializable singleton; as a data object, its toString yields ORDER.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object ORDER
