package com.bralerix.patientapp.home

import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.testing.AppRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J14: a row's heart saves the doctor on the server, a second tap removes it. */
@RunWith(RobolectricTestRunner::class)
class SaveDoctorTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun theHeartSavesAndUnsavesTheDoctor() {
        app.openDoctors()
        app.heart(0).performClick()
        app.compose.waitUntil(15_000) { app.savedOnServer() == listOf("101") }
        app.heart(0).performClick()
        app.compose.waitUntil(15_000) { app.savedOnServer().isEmpty() }
    }
}
