/*
 * Opens a doctor's profile from the Doctors tab. It checks that the profile's details render, and
 * that Share Profile starts a chooser wrapping a send intent that carries the doctor's booking
 * link.
 */
package com.bralerix.patientapp.home

import android.content.Intent
import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A doctor's profile, and sharing the doctor's booking link. */
@RunWith(RobolectricTestRunner::class)
class DoctorProfileTest {
    @get:Rule
    val app = AppRule(signedIn = true)


    @Test
    fun theProfileShowsTheDoctorsDetails() {
        app.openDoctorProfile(VILLANUEVA)
        // Each string is waited for in turn, so the test fails at the first detail that never
        // appears.
        listOf("Cardiology", "20 yrs", "Free consultations on weekends.", "Maxicare", "Medicard", "Lahug Heart Center", "Saturday",
            "08:00 AM - 12:00 PM", "Cebu Institute of Medicine", "Interventional Cardiology").forEach { app.waitFor(it) }
    }

    @Test
    fun shareSendsTheDoctorsBookingLinkThroughAChooser() {
        app.openDoctorProfile(REYES)
        app.waitFor("Reyes Family Clinic")
        app.waitFor("Share Profile").performClick()
        app.compose.waitForIdle()
        // Robolectric records started activities rather than running them; the chooser is popped
        // from the ones started for result.
        val chooser = shadowOf(app.compose.activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The send intent travels inside the chooser as its EXTRA_INTENT; this typed
        // getParcelableExtra overload needs API 33 or later.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://drreyes.patientbooking.example/book", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
