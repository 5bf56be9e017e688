/*
 * Tells whether a navigation destination, or any graph that contains it, has the given top-level
 * route.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import com.bralerix.patientapp.ui.navigation.TopLevelRoute

fun NavDestination.isDestinationInHierarchy(destination: TopLevelRoute<Any>): Boolean =
	this.hierarchy.any {
		it.route == destination.route
	}
