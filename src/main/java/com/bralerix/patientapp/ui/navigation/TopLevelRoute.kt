/*
 * Bundles a route of any non-null type with integer name and icon values and a string route.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class TopLevelRoute<T : Any>(
    val route: T,
    val name: Int,
    val selectedIcon: Int,
    val unselectedIcon: Int,
    val bottomRoute: String,
    val notificationBadge: Boolean = false
)
