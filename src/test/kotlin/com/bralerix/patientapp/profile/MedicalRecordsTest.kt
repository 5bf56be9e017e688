/*
 * Tests that the profile's vital signs, allergies, medications and medical history screens show
 * and change what the server holds. Each test starts signed in as the seed patient, goes from Home
 * to a screen by its text, and checks the result twice: on screen, and by reading the records back
 * over the API with records and s. addEditDelete runs one add, edit and delete round for a record
 * kind, and save fills a Form's text fields, date and choice before it submits. The other tests
 * first set up server data by direct API calls, either a booking with measurements or records that
 * are then deleted behind the app's back.
 */
package com.bralerix.patientapp.profile

import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.bralerix.patientapp.auth.fill
import com.bralerix.patientapp.misc.api
import com.bralerix.patientapp.misc.lastNode
import com.bralerix.patientapp.misc.pickDate
import com.bralerix.patientapp.misc.openProfile
import com.bralerix.patientapp.misc.profileRow
import com.bralerix.patientapp.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Vital signs, allergies, medications and medical history. */
@RunWith(RobolectricTestRunner::class)
class MedicalRecordsTest {
    /**
     * JUnit applies the rule only through this public getter. Before each test it resets the stub,
     * signs in the seed patient and then starts MainActivity.
     */
    @get:Rule
    val app = AppRule(signedIn = true)

    /** The [fields] of the server's one record of [kind]. */
    private fun saved(kind: String, fields: List<String>) = app.records(kind).single().let { r -> fields.map { r.s(it) } }

    /** A record form's inputs: the text fields in order (null keeps one), the date field to set, the choice to tap, the submit button. */
    private class Form(val submit: String, val date: String?, val choice: String?, vararg val texts: String?)

    /** Fills and submits [form], then waits for the list it goes back to once saved (the button itself may turn into a spinner). */
    private fun save(form: Form) {
        /**
         * A null entry leaves that text field untouched. This is how the history edit keeps Since
         * childhood in the remarks field.
         */
        app.fill(*form.texts)
        /**
         * Every date is set to 15 January 2020. pickDate takes the month as 1-12 and passes the
         * picker a 0-based month.
         */
        form.date?.let { app.pickDate(it, 2020, 1, 15) }
        /**
         * The choice is an option label such as Severe or Discontinued, matched anywhere on screen
         * and scrolled into view before the tap.
         */
        form.choice?.let { app.waitFor(it).performScrollTo().performClick() }
        /**
         * lastNode takes the last node with this text, because the form's heading repeats the
         * submit button's label.
         */
        app.lastNode(form.submit).performScrollTo().performClick()
        /**
         * The match is exact, so the form's Add Allergy button doesn't count. The saved read that
         * follows therefore runs only after the app is back on the list.
         */
        app.waitFor("Add")
    }

    /**
     * On [row]'s list: Add with [add], then Edit with [edit] (the server's record of [kind] then holds [added], then [edited],
     * in [fields], the first being the row's title); deleting the row leaves the list showing [none].
     */
    private fun addEditDelete(row: String, kind: String, fields: List<String>, none: String, add: Form, added: List<String>, edit: Form, edited: List<String>) {
        // openRow starts from Home, opens the profile and then taps the row.
        app.openRow(row)
        app.waitFor("Add").performClick()
        save(add)
        // saved needs exactly one record of the kind on the server; single() fails the test on
        // zero records or on several.
        assertEquals(added, saved(kind, fields))
        // Edit is taken from the first node showing it, which is sound because the list holds only
        // the one record.
        app.waitFor("Edit").performClick()
        save(edit)
        assertEquals(edited, saved(kind, fields))
        // The row's title is the first edited field, e.g. Tree nuts for the allergy. deleteRow
        // taps the cross on that line.
        app.deleteRow(edited[0])
        app.waitFor(none)
        // The empty-list text alone doesn't pass the test: the server must also hold no record of
        // the kind.
        assertTrue(app.records(kind).isEmpty())
    }

    /**
     * Goes back through the activity's back dispatcher, as a system back press does.
     */
    private fun back() = app.compose.activity.onBackPressedDispatcher.onBackPressed()

    @Test
    fun vitalSignsListTheMeasurementsTakenForABooking() {
        // The vital signs come from a booking saved over the API before the app opens, with height
        // 170, weight 65 and temperature 38.2.
        app.api("appointments/save", "appPhysicianID" to "101", "appointmentType" to "1", "cc" to "Fever",
            "height" to "170", "weight" to "65", "temperature" to "38.2")
        app.openRow("Vital Signs")
        // The date the list shows is today's, written with the pattern MM/dd/yyyy, month first.
        listOf(LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), "170", "65", "38.2").forEach { app.waitFor(it) }
    }

    @Test
    fun anAllergyIsAddedEditedAndDeleted() = addEditDelete("Allergies", "allergies", listOf("agent", "severity", "remarks"), "No allergy records",
        Form("Add Allergy", "When did it start?", "Severe", "Peanuts", "Hives"), listOf("Peanuts", "Severe", "Hives"),
        Form("Update Allergy", "When did it start?", "Mild", "Tree nuts", "Rash"), listOf("Tree nuts", "Mild", "Rash"))

    /**
     * The medication edit sets no date, so the date picked on add stays as it is.
     */
    @Test
    fun aMedicationIsAddedEditedAndDeleted() = addEditDelete("Medications", "medications", listOf("medication", "status", "remarks"), "No Medication Records",
        Form("Add Medication", "Date Started", "Active", "Salbutamol", "When wheezing"), listOf("Salbutamol", "Active", "When wheezing"),
        Form("Update Medication", null, "Discontinued", "Budesonide", "Daily"), listOf("Budesonide", "Discontinued", "Daily"))

    /**
     * The history forms have no choice to tap. The edit types only the condition, so the remarks
     * stay Since childhood.
     */
    @Test
    fun aMedicalHistoryIsAddedEditedAndDeleted() = addEditDelete("Medical History", "medical_history", listOf("medical", "remarks"), "No Medical History",
        Form("Add Medical Condition", "Date Started", null, "Asthma", "Since childhood"), listOf("Asthma", "Since childhood"),
        Form("Update Medical History", null, null, "Mild asthma"), listOf("Mild asthma", "Since childhood"))

    @Test
    fun aRecordFormMissingARequiredFieldIsNotSent() {
        // Waits until the test has shown n toasts in all. Each check thus waits for its own toast
        // instead of reading an earlier one.
        val refused = { n: Int ->
            app.compose.waitUntil(15_000) { ShadowToast.shownToastCount() == n }
            assertEquals("Please fill in all required fields", ShadowToast.getTextOfLatestToast())
        }
        app.openRow("Allergies")
        app.waitFor("Add").performClick()
        // Only the agent is typed and no severity is tapped, so this allergy form is incomplete.
        app.fill("Peanuts")
        app.pickDate("When did it start?", 2020, 1, 15)
        app.lastNode("Add Allergy").performScrollTo().performClick()
        refused(1)
        // Leaving a filled form asks for confirmation; Yes, go back returns to the allergy list,
        // which is still empty.
        back()
        app.waitFor("Yes, go back").performClick()
        app.waitFor("No allergy records")
        // A second back leaves the list for the profile, where profileRow opens Medical History.
        back()
        app.profileRow("Medical History")
        app.waitFor("Add").performClick()
        // null skips the first text field (the condition) and types only into the second.
        app.fill(null, "Wheezing")
        app.pickDate("Date Started", 2020, 1, 15)
        app.lastNode("Add Medical Condition").performScrollTo().performClick()
        refused(2)
        // Neither refused form reached the server.
        assertTrue(app.records("allergies").isEmpty() && app.records("medical_history").isEmpty())
    }

    @Test
    fun deletingARecordAlreadyGoneShowsTheServersMessage() {
        // Each kind gets one record, made through the API before the app opens.
        app.api("allergies/add", "agent" to "Dust", "severity" to "Mild")
        app.api("medications/add", "medication" to "Cetirizine", "status" to "Active")
        app.api("medical_history/add", "medical" to "Asthma")
        app.openProfile()
        // Each inner list destructures into row, kind, title and message through List's component
        // functions.
        for ((row, kind, title, message) in listOf(listOf("Allergies", "allergies", "Dust", "Allergy not found."),
                listOf("Medications", "medications", "Cetirizine", "Medication not found."),
                listOf("Medical History", "medical_history", "Asthma", "Medical history not found."))) {
            app.profileRow(row)
            app.waitFor(title)
            // The record is deleted on the server while its row still shows, so the app's own
            // delete then asks for an id the server no longer has.
            app.api("$kind/delete", "id" to app.records(kind).single().s("id")!!)
            app.deleteRow(title)
            app.waitFor(message)
            // Back returns to the profile for the next row.
            back()
        }
    }
}
