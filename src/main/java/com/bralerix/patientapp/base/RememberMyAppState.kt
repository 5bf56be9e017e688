@file:JvmName("MyAppStateKt")

package com.bralerix.patientapp.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bralerix.patientapp.utils.NetworkMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun rememberMyAppState(
    networkMonitor: NetworkMonitor,
    durationStateFlow: MutableStateFlow<Int>,
    scope: CoroutineScope = rememberCoroutineScope(),
    controller: NavHostController = rememberNavController(),
): MyAppState {
    // durationStateFlow is not a key, so a different flow passed later is ignored until controller, scope
    // or networkMonitor changes.
    return remember(controller, scope, networkMonitor) {
        MyAppState(navController = controller, coroutineScope = scope, networkMonitor = networkMonitor, duration = durationStateFlow)
    }
}
