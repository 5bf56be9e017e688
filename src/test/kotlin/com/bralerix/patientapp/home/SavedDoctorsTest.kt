package com.bralerix.patientapp.home

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home dashboard, the saved doctors and the profile's heart, for a patient who has saved Dr. Maria Reyes, Dr. Jose Tan
 * and Dr. Liza Villanueva (whom the server marks unavailable: the app leaves her out of the saved ones).
 */
@RunWith(RobolectricTestRunner::class)
class SavedDoctorsTest {
    @get:Rule
    val app = savedDoctorsApp("101", "102", "103")

    @Test
    fun theDashboardShowsItsSectionsAndFindADoctorAfterTheHeartListsEveryDoctor() {
        listOf("Hi, Juan", "Clinic Visit", "Online Consult", "Cardiology", "Saved Doctors").forEach { app.waitFor(it) }
        app.shows(REYES, TAN)
        // The heart opens the saved doctors only; Find a Doctor, back on Home, opens them all.
        app.compose.onAllNodesWithContentDescription("Icon")[0].performClick()
        app.waitFor("Book Consultation")
        app.shows(REYES, TAN)
        app.waitFor("Home").performClick()
        app.waitFor("Find a Doctor").performClick()
        app.waitFor("We've found 4 Doctors for you")
        app.shows(REYES, TAN, VILLANUEVA, MENDOZA)
    }

    @Test
    fun theDoctorsTabsHeartListsTheSavedDoctorsAndSearchesThem() {
        app.openDoctors()
        app.compose.onNodeWithContentDescription("Fav Button").performClick()
        app.waitFor("Book Consultation")
        app.shows(REYES, TAN)
        app.search("Tan")
        app.shows(TAN)
    }

    @Test
    fun theProfileKnowsASavedDoctorSoItsHeartUnsavesIt() {
        app.openDoctorProfile(REYES)
        // The heart is drawn once the doctor's details have loaded.
        app.compose.waitUntil(15_000) { app.compose.onAllNodesWithContentDescription("Favourite Button").fetchSemanticsNodes().isNotEmpty() }
        app.compose.onNodeWithContentDescription("Favourite Button").performClick()
        app.compose.waitUntil(15_000) { app.savedOnServer() == listOf("102", "103") }
    }
}
