/*
 * Shows the video call screen for one channel and asks for microphone and camera permissions when
 * the screen first appears. The granted flags are passed to VideoViewModel. A remembered call
 * state starts at READY, and a coroutine scope is kept. The layout is a full-screen, centered
 * column that holds only a back toolbar. Both the system back gesture and the toolbar button call
 * onNavigateUp.
 */
package com.bralerix.patientapp.ui.agora

import android.Manifest
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar

@Composable
fun VideoScreen(
    channel: String, // the channel name
    onNavigateUp: () -> Unit = {},
    viewModel: VideoViewModel = hiltViewModel()
) {
    val coroutineScope = rememberCoroutineScope()
    var state = remember {
        mutableStateOf(VideoCallError.READY)
    }

    //region Permission checking stuff
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            viewModel.onPermissionsResult(
                permissions[Manifest.permission.RECORD_AUDIO] ?: false,
                permissions[Manifest.permission.CAMERA] ?: false
            )
        }
    // The key true never changes, so the request runs once when the screen enters composition and
    // not on each recomposition; in the launcher callback, a permission missing from the result
    // map counts as denied.
    LaunchedEffect(true) {
        launcher.launch(
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
            )
        )

    }
    //endregion

    BackHandler(
        onBack = { onNavigateUp() }
    )


    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BackButtonToolbar(
            onButtonClick = { onNavigateUp() },
        )
    }
}
