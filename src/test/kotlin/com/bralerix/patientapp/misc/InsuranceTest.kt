/*
 * Checks the insurance screens as a signed-in patient. Cards are seeded and read back through
 * app.api, and the UI adds and edits them. Each test compares what the screen shows with what
 * profile/insurances returns. The validation test taps submit with one more field filled each
 * time, so each message proves that the earlier fields passed.
 */
package com.bralerix.patientapp.misc

import com.bralerix.patientapp.testing.AppRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The patient's HMO and PhilHealth cards. */
@RunWith(RobolectricTestRunner::class)
class InsuranceTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /** The server holds Juan's Maxicare card MX-778. */
    private fun seedHmo() = app.api("profile/updateInsuranceHmo", "hmoID" to "1", "hmoAccountNo" to "MX-778", "hmoClass" to "Member",
        "hmofname" to "Juan", "hmomname" to "Santos", "hmolname" to "Dela Cruz")

    @Test
    fun theInsurancePageShowsTheCardsTheServerHolds() {
        // Seeding before openInsurance means the page's first load already has the card.
        seedHmo()
        app.openInsurance()
        app.waitFor("Maxicare")
        app.waitFor("MX-778")
        app.waitFor("Juan Santos Dela Cruz")
        app.waitFor("No PhilHealth account added yet")
    }

    @Test
    fun anHmoAddedInTheFormIsSavedAndShown() {
        app.openInsurance()
        app.waitFor("Add HMO").performClick()
        app.waitFor("Insurance Company").performClick()
        app.waitFor("Intellicare").performClick()
        app.waitFor("Beneficiary").performClick()
        // Fields go in form order: account number, then first, middle and last name, as the saved
        // hmolname below confirms.
        app.fill("IC-42", "Juan", "Santos", "Dela Cruz")
        app.waitFor("Add HMO").performClick()

        // The Membership text leaving the screen shows the form closed after saving, before the
        // server is read.
        app.gone("Membership")
        app.waitFor("IC-42")
        val saved = app.api("profile/insurances")!!.jsonObject
        assertEquals("Intellicare", saved["hmoName"]!!.jsonPrimitive.content)
        assertEquals("Beneficiary", saved["hmoClass"]!!.jsonPrimitive.content)
        assertEquals("Dela Cruz", saved["hmolname"]!!.jsonPrimitive.content)
    }

    @Test
    fun aPhilHealthAccountAddedInTheFormIsSavedAndShown() {
        app.openInsurance()
        // The arguments run membership class, account number, then first, middle and last name, as
        // the saved phicClass and phicfname confirm.
        app.addPhilHealth("Indigent", "12-345", "Juan", "Santos", "Dela Cruz")

        app.gone("Membership")
        app.waitFor("12-345")
        val saved = app.api("profile/insurances")!!.jsonObject
        assertEquals("Indigent", saved["phicClass"]!!.jsonPrimitive.content)
        assertEquals("Juan", saved["phicfname"]!!.jsonPrimitive.content)
    }

    /** Opens the card showing [account] from the Insurance page and its Edit form, titled [form]. */
    private fun editCard(account: String, form: String) {
        app.openInsurance()
        app.waitFor(account).performClick()
        app.waitFor("Edit").performClick()
        app.waitFor(form)
    }

    @Test
    fun editingAnHmoKeepsTheStoredDetailsAndSavesTheChange() {
        seedHmo()
        // editCard waits for the form title, so the stored values are loaded before any field
        // changes.
        editCard("MX-778", "Edit HMO")
        // Tapping the shown company opens the picker, and the next tap swaps in another company.
        app.waitFor("Maxicare").performClick()
        app.waitFor("Intellicare").performClick()
        // The account number is the form's first text field, so replacing index 0 changes only it.
        app.compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("MX-779")
        app.waitFor("Save").performClick()

        app.gone("Edit HMO")
        val saved = app.api("profile/insurances")!!.jsonObject
        // hmoID has moved from the seeded 1 after the swap, while class and middle name, never
        // touched, still hold the seeded Member and Santos.
        assertEquals(listOf("2", "MX-779", "Member", "Santos"),
            listOf("hmoID", "hmoAccountNo", "hmoClass", "hmomname").map { saved[it]!!.jsonPrimitive.content })
        // The details screen it returns to shows the saved card.
        app.waitFor("MX-779")
        app.waitFor("Intellicare")
    }

    @Test
    fun anEditedPhilHealthAccountIsSavedAndShownOnItsCard() {
        // Seeds the account on the server so that its card is there when the Insurance page loads.
        app.api("profile/updateInsurancePhilhealth", "phicAccountNo" to "PH-2718", "phicClass" to "Member",
            "phicfname" to "Juan", "phicmname" to "Santos", "phiclname" to "Dela Cruz")
        editCard("PH-2718", "Edit PhilHealth")
        // As on the HMO form, the account number is the first text field.
        app.compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("PH-2719")
        app.waitFor("Save").performClick()

        app.gone("Edit PhilHealth")
        assertEquals("PH-2719", app.api("profile/insurances")!!.jsonObject["phicAccountNo"]!!.jsonPrimitive.content)
        app.waitFor("PH-2719")
    }

    @Test
    fun theHmoFormAsksForEachRequiredFieldInTurn() {
        app.openInsurance()
        app.waitFor("Add HMO").performClick()
        app.waitFor("Insurance Company")
        // Each submit taps the last node labelled Add HMO; the form then names the first required
        // field still missing.
        val submit = { app.lastNode("Add HMO").performClick() }
        // With nothing filled, the company is checked first.
        submit(); app.waitFor("Please select your insurance company")
        app.waitFor("Insurance Company").performClick(); app.waitFor("Maxicare").performClick()
        submit(); app.waitFor("First name is required")
        app.fill(null, "Juan"); submit(); app.waitFor("Middle name is required")
        app.fill(null, null, "Santos"); submit(); app.waitFor("Last name is required")
        app.fill(null, null, null, "Dela Cruz"); submit(); app.waitFor("Account number is required")
        // After five refused submits the server still has no account number; contentOrNull gives
        // null for a JSON null.
        assertEquals(null, app.api("profile/insurances")!!.jsonObject["hmoAccountNo"]!!.jsonPrimitive.contentOrNull)
    }

    @Test
    fun aMembersPhilHealthIsSavedOnTheMember() {
        // The returned id is used below to read that member's own insurance.
        val member = app.addMember()
        app.openMember()
        app.profileRow("Insurance")
        app.addPhilHealth("Member", "77-1", "Ana", "Cruz", "Lim")

        app.gone("Membership")
        // Reading with the member's id and the isMember flag finds the new account number.
        assertEquals("77-1", app.api("profile/insurances", "patientID" to member, "isMember" to "1")!!.jsonObject["phicAccountNo"]!!.jsonPrimitive.content)
        // The account holder's own record stays empty, so the save went to the member only.
        assertEquals(null, app.api("profile/insurances")!!.jsonObject["phicAccountNo"]!!.jsonPrimitive.contentOrNull)
    }

    @Test
    fun aPhilHealthFormWithoutAMembershipIsNotSent() {
        app.openInsurance()
        // A null membership leaves that choice unpicked, and the form answers with the insurance
        // company message.
        app.addPhilHealth(null, "12-345", "Juan", "Santos", "Dela Cruz")
        app.waitFor("Please select your insurance company")
        // No account number on the server shows that the refused form sent nothing.
        assertEquals(null, app.api("profile/insurances")!!.jsonObject["phicAccountNo"]!!.jsonPrimitive.contentOrNull)
    }
}
