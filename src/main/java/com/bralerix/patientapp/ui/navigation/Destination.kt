/*
 * Builds a fixed list of five top-level routes. Each entry pairs a route value with a label string
 * resource, a drawable for the selected state and one for the unselected state, and a qualified
 * name string. The entries are kept in the order they are declared.
 */
package com.bralerix.patientapp.ui.navigation

import com.bralerix.patientapp.R

/**
 * The last argument is passed by position after named ones, so it must stay in its declared slot.
 * Each string spells out the package path plus the route name by hand, so it does not follow a
 * renamed or moved route.
 */
val TOP_LEVEL_ROUTES: List<TopLevelRoute<out Any>> = listOf(
    TopLevelRoute(
        route = HOME,
        name = R.string.home,
        selectedIcon = R.drawable.active_icon_home,
        unselectedIcon = R.drawable.inactive_icon_home,
        "com.bralerix.patientapp.ui.navigation.HOME"
    ),
    TopLevelRoute(
        route = SELECT_DOCTOR,
        name = R.string.doctors,
        selectedIcon = R.drawable.active_icon_doctor,
        unselectedIcon = R.drawable.inactive_icon_doctor,
        "com.bralerix.patientapp.ui.navigation.SELECT_DOCTOR"
    ),
    TopLevelRoute(
        route = APPOINTMENT,
        name = R.string.appointments,
        selectedIcon = R.drawable.active_icon_appointment,
        unselectedIcon = R.drawable.inactive_icon_appointment,
        "com.bralerix.patientapp.ui.navigation.APPOINTMENT"
    ),
    TopLevelRoute(
        route = ORDER,
        name = R.string.orders,
        selectedIcon = R.drawable.active_icon_order,
        unselectedIcon = R.drawable.inactive_icon_order,
        "com.bralerix.patientapp.ui.navigation.ORDER"
    ),
    TopLevelRoute(
        route = INBOX,
        name = R.string.message,
        selectedIcon = R.drawable.active_icon_message,
        unselectedIcon = R.drawable.inactive_icon_message,
        "com.bralerix.patientapp.ui.navigation.INBOX"
    )
)
