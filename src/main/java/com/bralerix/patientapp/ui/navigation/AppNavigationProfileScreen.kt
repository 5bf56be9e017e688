/*
 * Builds the composable content for the profile destination, reading its memberId from the typed
 * route. Two effects keyed to the back-stack entry listen on its saved state: a selected image
 * path triggers an upload, and a true "onYesClick" flag either logs the account out or deletes the
 * member. Whether memberId is null decides both the upload flag and which confirmation path runs.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.bralerix.patientapp.model.UploadImageRequest
import com.bralerix.patientapp.profile.MyProfileScreen
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.HomeViewModel
import java.io.File

internal fun appNavigationProfileScreen(
    homeViewModel: HomeViewModel,
    navController: NavHostController,
    doctorViewModel: DoctorViewModel,
    authViewModel: AuthViewModel,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val args = backStackEntry.toRoute<MyProfileScreen>()
    LaunchedEffect(backStackEntry) {
        backStackEntry.savedStateHandle
            .getStateFlow<String?>("selectedImage", null)
            .collect { imagePath ->
                val file = imagePath?.let { File(it) }
                if (file != null && file.exists()) {
                    // Clearing the key first means the resulting null emission is skipped by the
                    // check above, so the same file is not uploaded twice.
                    backStackEntry.savedStateHandle["selectedImage"] = null
                    val uploadImageRequest =
                        UploadImageRequest(
                            file,
                            "jpg"
                        )
                    // Example: memberId 7 sends "1"; no memberId sends "0".
                    val isMember = if (args.memberId != null) "1" else "0"
                    homeViewModel.uploadImage(
                        uploadImageRequest,
                        args.memberId,
                        isMember
                    )
                }
            }
    }

    // Handle Yes click
    LaunchedEffect(backStackEntry) {
        backStackEntry.savedStateHandle
            .getStateFlow("onYesClick", false)
            .collect { clicked ->
                if (clicked) {
                    // Reset before acting so a later re-collection does not repeat the logout or
                    // deletion.
                    backStackEntry.savedStateHandle["onYesClick"] = false
                    if (args.memberId == null) {
                        // Own account: log out and restart at the auth choice
                        navController.navigate(AuthChoice) {
                            // Popping up to the graph id inclusively empties the whole back stack,
                            // so Back cannot return to the profile.
                            popUpTo(navController.graph.id) {
                                inclusive = true
                            }
                        }
                        doctorViewModel.forceRequest = true
                        authViewModel.logOutUser()
                    } else {
                        homeViewModel.deleteMember(args.memberId)
                    }
                }
            }
    }

    MyProfileScreen(
        args.memberId,
        homeViewModel
    )
}
