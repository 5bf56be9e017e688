/*
 * Holds app-wide UI state for Compose: the nav controller, a shared call-duration flow, an offline
 * flag derived from NetworkMonitor, and whether the current route shows the bottom bar.
 */
package com.bralerix.patientapp.base

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.bralerix.patientapp.ui.navigation.TOP_LEVEL_ROUTES
import com.bralerix.patientapp.utils.NetworkMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class MyAppState(
    val navController: NavHostController,
    val duration: MutableStateFlow<Int>,
    coroutineScope: CoroutineScope,
    networkMonitor: NetworkMonitor,
) {

    /**
     * This inverts isOnline. The upstream keeps collecting for 5 seconds after the last subscriber
     * leaves, and the flag reads false (online) until the first value arrives.
     */
    val isOffline =
        networkMonitor
            .isOnline
            .map(Boolean::not)
            .stateIn(
                scope = coroutineScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = false,
            )

    val callDuration: StateFlow<Int> get() = duration

    val shouldShowBottomBar: Boolean
        @Composable
        get() {
            val currentDestination = navController.currentBackStackEntryAsState().value?.destination
            // When there is no destination yet, the route is null, so it matches only an entry
            // whose bottomRoute is null.
            return TOP_LEVEL_ROUTES.any {
                it.bottomRoute == currentDestination?.route
            }
        }
}
