/*
 * Hosts the personal information screen and turns an image picked elsewhere into an upload. Two
 * effects keyed to the back stack entry watch its SavedStateHandle. One mirrors
 * "selectedImageType" into local state. The other watches "selectedImage", a file path. When that
 * file exists, it builds an UploadImageRequest and calls HomeViewModel.uploadImage with the
 * decoded memberId, then resets the path key to null so the same path is not sent again.
 */
package com.bralerix.patientapp.ui.navigation

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.serialization.decodeArguments
import com.bralerix.patientapp.AppConstants
import com.bralerix.patientapp.model.UploadImageRequest
import com.bralerix.patientapp.profile.PersonalInformationScreen
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.HomeViewModel
import java.io.File

class PersonalInformationDestination(
    private val authViewModel: AuthViewModel,
    private val homeViewModel: HomeViewModel,
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Kept across recompositions; both collectors write it, and the upload branch reads it to
        // choose the request shape.
        val selectedImageType = remember { mutableStateOf<String?>(null) }

        LaunchedEffect(entry) {
            (entry.savedStateHandle.getStateFlow<String?>(
                "selectedImageType",
                null
            )).collect {
                selectedImageType.value = it
            }
        }
        LaunchedEffect(entry) {
            val arguments = entry.arguments ?: Bundle()
            val typeMap = entry.destination.arguments.mapValues { it.value.type }
            // Decoded once per entry, so every upload this collector sends uses the same memberId.
            val args = PersonalInformationScreen.serializer().decodeArguments(arguments, typeMap)
            // Upload the picked image whose path is stored in the saved state
            (entry.savedStateHandle.getStateFlow<String?>(
                "selectedImage",
                null
            )).collect {
                // A null path, or a path whose file does not exist, is skipped, and the key is
                // left as it is.
                val f =
                    if (it != null) File(it) else null
                if (f != null && f.exists()) {
                    // This collector can run before the mirror above: read the type the sheet
                    // stored (before the path) with this image.
                    selectedImageType.value = entry.savedStateHandle["selectedImageType"]
                    // PWD_PROOF sends the file as the PWD image; every other type sends it as
                    // the senior citizen image.
                    val model = if (selectedImageType.value == AppConstants.Strings.PWD_PROOF) {
                        UploadImageRequest(
                            pwdImage = f, pwdExt = "jpg", module = selectedImageType.value
                        )
                    } else {
                        UploadImageRequest(
                            citizenImage = f, citizenExt = "jpg", module = selectedImageType.value
                        )
                    }
                    // The third argument is "1" when the route carried a member id and "0" when it
                    // did not.
                    homeViewModel.uploadImage(model, args.memberId, if (args.memberId != null) "1" else "0")
                    entry.savedStateHandle["selectedImage"] = null
                }
            }
        }

        PersonalInformationScreen(authViewModel, homeViewModel)
    }
}
