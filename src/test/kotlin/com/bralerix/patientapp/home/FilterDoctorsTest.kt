/*
 * Walks the filters as a signed-in patient. The Home quick filter cuts the four seed doctors to
 * three, the filter screen's free clinic-visit option cuts them to one, and Reset brings back all
 * four.
 */
package com.bralerix.patientapp.home

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.testing.AppRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home quick filter, then the filter screen's type, Show Results and Reset. */
@RunWith(RobolectricTestRunner::class)
class FilterDoctorsTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    private fun openFilter() {
        // Taps the first node described as Icon; waiting for Filter by then confirms that the tap
        // opened the filter screen.
        app.compose.onAllNodesWithContentDescription("Icon")[0].performClick()
        app.waitFor("Filter by")
    }

    @Test
    fun theQuickFilterAndTheFilterScreenNarrowTheListAndResetRestoresIt() {
        app.waitFor("Clinic Visit").performClick()
        app.waitFor("We've found 3 Doctors for you")
        app.shows(REYES, VILLANUEVA, MENDOZA)
        openFilter()
        app.waitFor("Clinic visit (free)").performClick()
        app.waitFor("Show Results").performClick()
        app.waitFor("We've found 1 Doctors for you")
        app.shows(VILLANUEVA)
        openFilter()
        app.waitFor("Reset").performClick()
        app.waitFor("We've found 4 Doctors for you")
    }
}
