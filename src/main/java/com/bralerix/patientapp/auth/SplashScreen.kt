/*
 * Routes the user away from the splash screen once a single-play Lottie animation finishes. The
 * auth view model supplies user data and a details-skipped flag, and a LaunchedEffect copies the
 * remote Android version from the home view model into appVersion. At the animation's end, a
 * remote version above the built-in one sends the user to the force-update screen; otherwise user
 * state picks auth choice, email verification, home or account-created. On ON_RESUME, an intent
 * carrying a deep-link path runs the same user-state routing without waiting for the animation or
 * the version check.
 */
package com.bralerix.patientapp.auth

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.bralerix.patientapp.MainActivity
import com.bralerix.patientapp.MyEventListener
import com.bralerix.patientapp.R
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.navigation.AccountCreatedSuccess
import com.bralerix.patientapp.ui.navigation.AuthChoice
import com.bralerix.patientapp.ui.navigation.ForceUpdateScreen
import com.bralerix.patientapp.ui.navigation.HOME
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.VerifyEmailScreen
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.printLogDebug
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.HomeViewModel

/**
 * Returns true only when version is strictly greater than current; missing trailing segments count
 * as 0, so "3.0" and "3.0.0" are equal and give false, while "3.0.10" beats "3.0.5" because 10 >
 * 5.
 */
private fun isVersionNewer(version: String, current: String): Boolean {
    // The return inside the inline map lambda exits isVersionNewer itself, so any non-numeric or
    // empty segment makes the whole result false.
    val a = version.split(".").map { it.toIntOrNull() ?: return false }
    val b = current.split(".").map { it.toIntOrNull() ?: return false }
    for (i in 0 until maxOf(a.size, b.size)) {
        val d = (a.getOrNull(i) ?: 0).compareTo(b.getOrNull(i) ?: 0)
        // The first differing segment decides the result; later segments are not looked at.
        if (d != 0) return d > 0
    }
    return false
}

@Composable
fun SplashScreen(
    authViewModel: AuthViewModel,
    homeViewModel: HomeViewModel
) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    // Stays null until a Success state arrives, so a version that is still loading or failed never
    // triggers the forced update.
    var appVersion by remember { mutableStateOf<String?>(null) }
    val loadingLottie =
        rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.splash_loading))
    val logoAnimationState = animateLottieCompositionAsState(
        composition = loadingLottie.value,
        isPlaying = true,
        iterations = 1
    )

    val loginResponse = authViewModel.userUIState.collectAsStateWithLifecycle().value
    // Reads the same state flow as loginResponse; a null userData is treated as no signed-in user
    // and leads to AuthChoice.
    val isNotUser = authViewModel.userUIState.collectAsStateWithLifecycle().value.userData == null
    // Holds false until the flow emits, so routing that runs earlier treats details as not
    // skipped.
    val isDetailSkipped by authViewModel.isDetailSkipped().collectAsStateWithLifecycle(false)
    val versionUIState by homeViewModel.versionUIState.collectAsStateWithLifecycle()


    // Keyed on versionUIState, so it runs again on each new state; Error and Loading leave
    // appVersion unchanged.
    LaunchedEffect(versionUIState) {
        when (val uiState = versionUIState) {
            is UIState.Error -> {
            }

            UIState.Loading -> {

            }

            is UIState.Success -> {
                // A Success with null data or a null androidVersion sets appVersion back to null.
                appVersion = uiState.data?.androidVersion
            }

            else -> {}
        }
    }

    //Event Listener
    MyEventListener { event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Assumes the composable is hosted by MainActivity; the cast throws if the context
                // is any other type.
                val intent = (context as MainActivity).intent

                // A missing or blank path becomes "", so only a real deep-link path leads to
                // routing here.
                val deepLinkRoute =
                    if (intent.data?.path.isNullOrBlank()) {
                        ""
                    } else {
                        val deepLinkUrl = intent.data
                        deepLinkUrl?.path
                    }
                if (deepLinkRoute?.isNotBlank() == true) {
                    //Intent From deepLinks
                    if (isNotUser) {
                        //Nav User To OnBoarding For Login
                        navController.navigate(AuthChoice) {
                            // Removing the whole graph, including its root, clears the back stack
                            // so Back cannot return to the splash screen.
                            popUpTo(navController.graph.id) {
                                inclusive = true
                            }
                        }
                    } else {
                        // Verification needs the username, so an unvalidated user with a null
                        // username falls through to the profile checks instead.
                        if (loginResponse.userData?.isNotValidated() == true && loginResponse.userData.username != null) {
                            navController.navigate(VerifyEmailScreen(loginResponse.userData.username)) {
                                popUpTo(navController.graph.id) {
                                    inclusive = true
                                }
                            }
                        } else {
                            if (loginResponse.userData?.isProfileComplete() == true) {
                                //Nav User To Home
                                navController.navigate(HOME) {
                                    popUpTo(navController.graph.id) {
                                        inclusive = true
                                    }
                                }
                            } else {
                                // An incomplete profile goes to AccountCreatedSuccess unless the
                                // user has skipped the details step, in which case Home is used.
                                if (isDetailSkipped.not()) {
                                    navController.navigate(AccountCreatedSuccess) {
                                        popUpTo(navController.graph.id) {
                                            inclusive = true
                                        }
                                    }
                                } else {
                                    //Nav User To Home
                                    navController.navigate(HOME) {
                                        popUpTo(navController.graph.id) {
                                            inclusive = true
                                        }
                                    }
                                }
                            }

                        }

                    }
                }

            }

            else -> {
                // Lifecycle events other than ON_RESUME only log and never navigate.
                printLogDebug("App Launched")
            }
        }
    }

    Surface(
        modifier = Modifier.fillMaxSize(), color = lightPurple
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = commonPadding()
                ), contentAlignment = Alignment.Center
        ) {

            // Progress is read inside a lambda so the animation frame is taken from
            // logoAnimationState each time it is drawn.
            LottieAnimation(composition = loadingLottie.value, progress = {
                logoAnimationState.progress
            })

            //Perform Operation after Lottie Launched and Completed
            if (logoAnimationState.isAtEnd && logoAnimationState.isPlaying) {
                // Versions are compared segment by segment as integers: "3.1.0" is above
                // "3.0.5", so it goes to ForceUpdateScreen. A null or non-numeric appVersion
                // never forces an update. This block runs
                // only after the single-play animation has reached its end.
                val version = appVersion
                val newVersion = "3.0.5"
                // A remote version equal to or below the built-in one, or one that cannot be
                // parsed, skips the update and goes on to the user-state routing.
                if (version != null && isVersionNewer(version, newVersion)) {
                    navController.navigate(ForceUpdateScreen) {
                        popUpTo(navController.graph.id) {
                            inclusive = true
                        }
                    }
                } else {
                    // Uses the same order of checks as the deep-link branch: no user, then
                    // unvalidated email, then complete profile, then the skipped flag.
                    if (isNotUser) {
                        //Nav User To OnBoarding For Login
                        navController.navigate(AuthChoice) {
                            popUpTo(navController.graph.id) {
                                inclusive = true
                            }
                        }
                    } else {
                        // With a null username, the user goes on to the profile checks even when
                        // unvalidated.
                        if (loginResponse.userData?.isNotValidated() == true && loginResponse.userData.username != null) {
                            navController.navigate(VerifyEmailScreen(loginResponse.userData.username)) {
                                popUpTo(navController.graph.id) {
                                    inclusive = true
                                }
                            }
                        } else {
                            if (loginResponse.userData?.isProfileComplete() == true) {
                                //Nav User To Home
                                navController.navigate(HOME) {
                                    popUpTo(navController.graph.id) {
                                        inclusive = true
                                    }
                                }
                            } else {
                                // Because isDetailSkipped starts as false, a user whose flag has
                                // not yet loaded is sent to AccountCreatedSuccess.
                                if (isDetailSkipped.not()) {
                                    navController.navigate(AccountCreatedSuccess) {
                                        popUpTo(navController.graph.id) {
                                            inclusive = true
                                        }
                                    }
                                } else {
                                    //Nav User To Home
                                    navController.navigate(HOME) {
                                        // Both Home routes clear the back stack the same way, so
                                        // the result is the same whether the profile is complete
                                        // or the details were skipped.
                                        popUpTo(navController.graph.id) {
                                            inclusive = true
                                        }
                                    }
                                }
                            }

                        }
                    }

                }


            }

        }


    }

}
