/*
 * Checks adding, listing, removing and completing family members under a signed-in account.
 * MembersTest starts with no members and drives both add paths and the form's validation.
 * MemberOnServerTest seeds one member through addMember in the rule's setup block and keeps its id
 * in ana. Results are read back from the server through the private members helper, and
 * removeMember taps the removal and its confirmation.
 */
package com.bralerix.patientapp.misc

import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.bralerix.patientapp.testing.AppRule
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Adding family members under the account. */
@RunWith(RobolectricTestRunner::class)
class MembersTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /** My Members, Add New Member, then the path without a patient code, up to its form. */
    private fun openFormWithoutCode() {
        app.openMembers()
        app.waitFor("Add New Member").performClick()
        app.waitFor("Register without patient code").performClick()
        app.waitFor("Who can I add?")
    }

    @Test
    fun aMemberAddedWithoutAPatientCodeIsSavedAndListed() {
        openFormWithoutCode()
        // Here fill takes first, middle and last name, matching the fname, mname and lname
        // asserted below.
        app.fill("Maria", "Reyes", "Dela Cruz")
        // The date is stored as given: 2012, 7, 9 is saved as 2012-07-09.
        app.pickDate("Date of Birth", 2012, 7, 9)
        app.waitFor("Female").performScrollTo().performClick()
        app.lastNode("Add a Member").performScrollTo().performClick()

        // The success toast shows the server accepted the member; only then is the list read.
        app.compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "Member added successfully" }
        // single fails unless exactly one member exists, so a duplicate save would fail the test
        // too.
        val m = app.members().single()
        assertEquals(listOf("Maria", "Reyes", "Dela Cruz", "F", "2012-07-09"),
            listOf("fname", "mname", "lname", "sex", "birthDate").map { m[it]!!.jsonPrimitive.content })
        app.waitFor("Maria Reyes Dela Cruz")
        // The add flow's opening question is off screen, so the add screens have closed.
        app.gone("Do you have a unique patient code?")
    }

    @Test
    fun aMemberFoundByPatientCodeIsAddedWithTheRecordsDetails() {
        app.openMembers()
        app.waitFor("Add New Member").performClick()
        app.waitFor("Register with patient code").performClick()
        // On this path the form's first field is the patient code, which with the birth date finds
        // an existing record.
        app.fill("UPP-2002")
        app.pickDate("Date of Birth", 2015, 9, 2)
        app.waitFor("Continue").performClick()
        app.waitFor("Who can I add?")
        // The form comes prefilled from the found record; its first name showing means the lookup
        // succeeded.
        app.waitFor("Paolo")
        app.lastNode("Add a Member").performScrollTo().performClick()

        app.compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "Member added successfully" }
        val m = app.members().single()
        // None of these fields were typed, so all of them come from the found record.
        assertEquals(listOf("Paolo", "Reyes", "Lim", "M", "2015-09-02"),
            listOf("fname", "mname", "lname", "sex", "birthDate").map { m[it]!!.jsonPrimitive.content })
    }

    @Test
    fun theAddMemberFormAsksForEachRequiredFieldInTurn() {
        openFormWithoutCode()
        // Each submit reports only the first missing field, so each step fills one more field and
        // expects the next message.
        val submit = { app.lastNode("Add a Member").performScrollTo().performClick() }
        submit(); app.waitFor("First name is required")
        app.fill("Maria"); submit(); app.waitFor("Middle name is required")
        app.fill(null, "Reyes"); submit(); app.waitFor("Last name is required")
        app.fill(null, null, "Dela Cruz"); submit(); app.waitFor("Date of birth is required")
        app.pickDate("Date of Birth", 2012, 7, 9); submit(); app.waitFor("Select your biological sex")
        // After five refused submits, no member was saved.
        assertTrue(app.members().isEmpty())
    }
}

/** The members list, removing a member and completing a member's details, with a member, Ana Cruz Lim, under the account before the app starts (see [addMember]). */
@RunWith(RobolectricTestRunner::class)
class MemberOnServerTest {
    /**
     * Set by the rule's setup block, so it holds the seeded member's id before any test body runs.
     */
    private lateinit var ana: String

    @get:Rule
    val app: AppRule = AppRule(signedIn = true) { ana = app.addMember() }

    @Test
    fun myMembersListsTheProfilesUnderTheAccount() {
        app.openMembers()
        app.waitFor("Ana Cruz Lim")
    }

    @Test
    fun removingAMemberDeletesItOnTheServer() {
        app.openMember()
        app.removeMember()

        // The screen goes back when it sees the one-second Success, which a slow test clock can miss.
        app.compose.waitUntil(15_000) { app.members().isEmpty() }
    }

    @Test
    fun removingAMemberAlreadyGoneShowsTheServersMessage() {
        app.openMember()
        // The member is deleted on the server after its profile is open, so the app's removal
        // meets a record that is already gone.
        app.api("members/delete", "memberID" to ana)
        app.removeMember()
        app.waitFor("Member not found.")
    }

    @Test
    fun bookingForAMemberWithAnIncompleteProfileCompletesItFirst() {
        // As Text Consult lists the members, picking one whose profile is incomplete opens the
        // member information form.
        app.waitFor("Doctors").performClick()
        app.waitFor("Text Consult").performClick()
        app.waitFor("Ana Cruz Lim").performClick()
        app.waitFor("Member Account Information")
        // choose takes a dropdown index and an option. Index 1 is picked three times below, from
        // wider to narrower place.
        app.choose(0, "Single")
        app.choose(1, "Metro Manila")
        app.choose(1, "Quezon City")
        app.choose(1, "Bagong Pag-asa")
        app.waitFor("Continue").performScrollTo().performClick()

        app.gone("Member Account Information")
        val member = app.api("profile/view", "patientID" to ana, "isMember" to "1")!!.jsonObject
        // Read with the member's id and the isMember flag, since the member's profile is apart
        // from the account's.
        assertEquals("1", member["profileComplete"]!!.jsonPrimitive.content)
    }
}

/**
 * Lists the account's members as the server holds them, one JSON object of fields per member.
 */
private fun AppRule.members() = api("members/getMembers")!!.jsonArray.map { it.jsonObject }

/** On a member's profile: Remove Member and its confirmation. */
private fun AppRule.removeMember() {
    waitFor("Remove Member").performScrollTo().performClick()
    waitFor("Yes, Proceed Deletion").performClick()
}
