package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Serializing this requires T to be serializable; badge defaults to off.
 */
@Serializable
data class TopLevelRoute<T : Any>(
    val route: T,
    val routeTitle: Int,
    val selectedIcon: Int,
    val unSelectedIcon: Int,
    val bottomRoute: String,
    val notificationBadge: Boolean = false
)
