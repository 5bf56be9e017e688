package com.bralerix.patientapp.home

import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.bralerix.patientapp.appointments.AppointmentSteps.settle
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A row's heart saves the doctor on the server, a second tap removes it. */
@RunWith(RobolectricTestRunner::class)
class SaveDoctorTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun theHeartSavesAndUnsavesTheDoctor() {
        app.openDoctors()
        app.heart(0).performClick()
        app.compose.waitUntil(15_000) { app.savedOnServer() == listOf("101") }
        // As a user waits for the heart to turn red: the row's tap reads the saved flag that the app sets once it has the answer.
        val doctors = ViewModelProvider(app.compose.activity)[DoctorViewModel::class.java]
        settle(app) { doctors.doctorsList.first { it.doctorID == "101" }.favorite == 1 } // the flag is set on the main looper
        app.heart(0).performClick()
        app.compose.waitUntil(15_000) { app.savedOnServer().isEmpty() }
    }
}
