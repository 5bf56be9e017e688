/*
 * Builds the app's root Compose screen: inside the theme it collects offline and call-duration
 * state from MyAppState, obtains four Hilt view models and passes them to AppNavigation. Two
 * effects react to state: going offline shows an indefinite snackbar, and the logout trigger opens
 * a dialog whose confirm action clears the user id, resets navigation to auth and resets the
 * trigger. A Scaffold shows the bottom bar only when appState allows it, and tab clicks switch
 * top-level routes and clear their badges. The content column stacks an in-call banner above
 * navigation, with the snackbar host drawn over both.
 */
package com.bralerix.patientapp

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.EaseOutElastic
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.bralerix.patientapp.base.MyAppState
import com.bralerix.patientapp.call.ui.InCallUI
import com.bralerix.patientapp.ui.agora.VideoChatViewActivity
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.LogoutErrorDialog
import com.bralerix.patientapp.ui.navigation.AppNavigation
import com.bralerix.patientapp.ui.navigation.HOME
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.TOP_LEVEL_ROUTES
import com.bralerix.patientapp.ui.theme.CloudPxTheme
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.CustomSnackBar
import com.bralerix.patientapp.utils.navigateToAuthAndClearStack
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

@Composable
fun MyApp(appState: MyAppState) {

    CloudPxTheme {
        // These flows are collected only while the lifecycle is at least STARTED, and each new
        // value recomposes the screen.
        val isOffline by appState.isOffline.collectAsStateWithLifecycle()
        // Any value above zero shows the in-call banner further down, and zero hides it.
        val callDuration by appState.callDuration.collectAsStateWithLifecycle()
        val navController = appState.navController

        // The host state is read here and provided again below, so every descendant shares this
        // one instance.
        val snackBarHostState = LocalSnackBarHostState.current
        // The same view model instances are handed to AppNavigation, so screens share them instead
        // of creating their own.
        val authViewModel = hiltViewModel<AuthViewModel>()
        val homeViewModel = hiltViewModel<HomeViewModel>()
        val shareViewModel = hiltViewModel<SharedViewModel>()
        val doctorViewModel = hiltViewModel<DoctorViewModel>()

        val context = LocalContext.current

        // With an initial value of false, no dialog can open before the first emission.
        val logOut by authViewModel.triggerState.collectAsStateWithLifecycle(initialValue = false)

        var openDialog by remember { mutableStateOf(false) }

        val activeNotifications by homeViewModel.activeNotificationState.collectAsStateWithLifecycle()

        // The effect restarts on every change; when isOffline turns false, the running coroutine
        // is cancelled, and cancelling a pending showSnackbar removes the indefinite snackbar.
        LaunchedEffect(isOffline) {
            if (isOffline) {
                snackBarHostState.showSnackbar(
                    context.getString(R.string.no_internet_connection),
                    null,
                    SnackbarDuration.Indefinite
                )
            }
        }

        // Keyed on logOut, so the dialog opens only when the value becomes true; resetTrigger in
        // the confirm handler lets a later trigger open it again.
        LaunchedEffect(key1 = logOut){
            if (logOut) {
                openDialog = true
            }
        }

        if (openDialog) {
            // onDismissRequest keeps openDialog true, so back presses and outside taps cannot
            // close the dialog; only the confirm click does.
            LogoutErrorDialog(
                onClick = {
                    openDialog = false
                    homeViewModel.currentUserId.value = null
                    navController.navigateToAuthAndClearStack()
                    authViewModel.resetTrigger()
                    homeViewModel.currentUserId.value = null
                },
                onDismissRequest = { openDialog = true }
            )
        }


        // Descendants read the controller and snackbar host through these locals instead of
        // receiving them as parameters.
        CompositionLocalProvider(
            LocalNavController provides navController,
            LocalSnackBarHostState provides snackBarHostState
        ) {
            // Zero content insets stop the Scaffold from adding system-bar padding, because the
            // Box below applies the insets itself.
            Scaffold(
                modifier =
                Modifier.fillMaxSize(),
                contentWindowInsets = WindowInsets(0, 0, 0, 0),
                bottomBar = {
                    if (appState.shouldShowBottomBar) {
                        // Padding from the bottom app bar window insets keeps the tab items clear
                        // of the system navigation bar.
                        BottomAppBar(backgroundColor = white,
                            elevation = 0.dp,
                            contentPadding = AppBarDefaults.bottomAppBarWindowInsets.asPaddingValues(),
                            content = {
                                BottomNav(
                                    navController = navController,
                                    items = TOP_LEVEL_ROUTES,
                                    activeNotifications = activeNotifications
                                ) { destination ->
                                    val currentDestination = navController.currentDestination?.route
                                    // Tapping the tab already shown does nothing: there is no
                                    // navigation and its badge is not cleared.
                                    if (currentDestination != destination.bottomRoute) {
                                        // For example, choosing a tab pops the stack back to HOME,
                                        // saving the popped entries, then pushes the tab;
                                        // returning to a tab later restores its saved state.
                                        navController.navigate(destination.route) {
                                            // Pop up to HOME, saving the state of the popped destinations
                                            popUpTo(HOME) {
                                                saveState = true
                                            }
                                            // Avoid multiple copies of the same destination when
                                            // reselecting the same item
                                            launchSingleTop = true
                                            // Restore state when reselecting a previously selected item
                                            restoreState = true
                                        }
                                        // The badge for a route is cleared only after navigation
                                        // to that route has actually been requested.
                                        homeViewModel.clearNotificationBadge(destination.route)
                                    }
                                }
                            }
                        )
                    }
                },
                backgroundColor = white
            ) { innerPadding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .consumeWindowInsets(innerPadding)
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .imePadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The Column puts the banner above navigation, so the content is pushed down
                    // while a call is active.
                    Column {
                        AnimatedVisibility(visible = callDuration > 0) {
                            // REORDER_TO_FRONT brings an existing VideoChatViewActivity in the
                            // task to the front instead of starting a new one.
                            InCallUI(callDuration, onReturnToCall = {
                                val callIntent =
                                    Intent(context, VideoChatViewActivity::class.java)
                                callIntent.flags =
                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                context.startActivity(callIntent)
                            })
                        }
                        AppNavigation(
                            authViewModel = authViewModel,
                            homeViewModel = homeViewModel,
                            sharedViewModel = shareViewModel,
                            doctorViewModel = doctorViewModel
                        )
                    }
                    // Declared after the Column inside the Box, the host draws on top at the
                    // top-start corner, and its size changes animate over 300 ms with elastic
                    // easing.
                    SnackbarHost(
                        snackBarHostState,
                        modifier = Modifier.animateContentSize(
                            animationSpec = tween(300, easing = EaseOutElastic)
                        )
                    ) { snackBarData ->
                        CustomSnackBar(
                            snackBarHostState = snackBarHostState,
                            message = snackBarData.message
                        )
                    }
                }
            }
        }
    }
}
