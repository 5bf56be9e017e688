package com.bralerix.patientapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.BadgedBox
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.bralerix.patientapp.ui.navigation.TopLevelRoute
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.cadetBlue

/**
 * The bottom bar's tabs: one item per top-level route, with its active or inactive icon. A tab
 * shows the badge dot while a stored badge names its route (an appointment badge is stored as
 * "APPOINTMENT-<tab index>").
 */
@Composable
fun RowScope.BottomNav(
    navController: NavHostController,
    items: List<TopLevelRoute<out Any>>,
    activeNotifications: Set<String>?,
    onClick: (TopLevelRoute<out Any>) -> Unit
) {
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    items.forEach { item ->
        val selected = currentRoute == item.bottomRoute
        val hasBadge = activeNotifications.orEmpty().any { it.startsWith(item.route.toString()) }
        BottomNavigationItem(
            selected = selected,
            onClick = { onClick(item) },
            icon = {
                val icon = if (selected) item.selectedIcon else item.unselectedIcon
                if (hasBadge) {
                    BadgedBox(badge = bottomNavBadgeContent) {
                        Icon(painterResource(icon), contentDescription = null)
                    }
                } else {
                    Icon(painterResource(icon), contentDescription = null)
                }
            },
            // One line, centred over the tab even where the item's side padding leaves it less room
            // than "Appointments" needs.
            label = { Text(stringResource(item.name), Modifier.wrapContentWidth(unbounded = true), fontSize = 10.sp, maxLines = 1, softWrap = false) },
            selectedContentColor = darkPurple,
            unselectedContentColor = cadetBlue
        )
    }
}
