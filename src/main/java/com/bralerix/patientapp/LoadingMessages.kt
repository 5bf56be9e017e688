/*
 * Loading screen that asks HomeViewModel for the chat details of one doctor and patient pair, then
 * acts on the state flow it observes. Success data goes into a Chat destination, and an error pops
 * back to the previous screen. While the state is Idle or Loading, a full-width progress indicator
 * is shown.
 */
package com.bralerix.patientapp

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.navigation.Chat
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.viewmodel.HomeViewModel

@Composable
fun LoadingMessages(
    homeViewModel: HomeViewModel,
    doctorId : String,
    patientId : String
){
    val navController = LocalNavController.current
    val docPatientData by homeViewModel.doctorAndPatientData.collectAsStateWithLifecycle()
    // This starts false, so nothing is drawn until the second effect first sees Idle or Loading.
    var isLoading by remember { mutableStateOf(false) }

    // The Unit key runs this request once when the composable enters composition, not again on
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        homeViewModel.getChatDetails(doctorId, patientId)
    }

    // Opens the chat once doctor and patient data are loaded; goes back on error.
    LaunchedEffect(key1 = docPatientData) {
        when (docPatientData) {
            is UIState.Success -> {
                isLoading = false
                // The explicit cast is needed because a delegated property cannot be smart-cast.
                // The data is destructured by position, so its first component must be the doctor
                // and its second the patient.
                val (doctor, patient) = (docPatientData as UIState.Success).data
                navController.navigate(
                    Chat(
                        patientId = patient.patientID,
                        patientName = patient.patientName,
                        doctorId = doctor.doctorID,
                        doctorName = doctor.doctorName,
                        doctorImage = doctor.doctorImage,
                        practices = doctor.doctorPractice,
                        doctorEmail = doctor.doctorEmail,
                        doctorMobile = doctor.doctorMobile,
                        subDomain = doctor.doctorSubDomain
                    )
                )
            }

            is UIState.Error ->{
                isLoading = false
                // This leaves the loading screen instead of showing the error here.
                navController.navigateUp()
            }

            UIState.Idle -> {
                isLoading = true
            }

            UIState.Loading -> {
                isLoading = true
            }

        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // After navigating away, the flag is already false, so no spinner lingers.
        if (isLoading) {
            ProgressComposable(modifier = Modifier
                .fillMaxWidth())
        }
    }
}
