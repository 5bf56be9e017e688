/*
 * Covers the step that a newly registered account reaches on its first sign-in. signInNewAccount()
 * creates the account on the stub, marks its address verified and signs in through the UI, and
 * each test then leaves the welcome screen with Continue. stored() reads saved values back by
 * signing in to the stub again and taking one field from the returned user record.
 */
package com.bralerix.patientapp.auth

import androidx.compose.ui.test.onAllNodesWithText
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** After the first sign-in a new account completes its details. */
@RunWith(RobolectricTestRunner::class)
class CompleteAccountTest {
    @get:Rule
    val app = AppRule()

    private fun signInNewAccount() {
        registerThroughBackend("maria.s")
        StubBackend.verifyEmail("maria.s@mail.test")
        app.openSignIn()
        app.fill("maria.s", "Secret12")
        app.tap("Sign In")
        app.waitFor("Welcome to Bralerix Patient, Maria!")
    }

    /**
     * Reads data.user_data.key from the stub's sign-in answer as text. Each !! throws when a level
     * is missing, so an absent field fails the test.
     */
    private fun stored(key: String) = StubBackend.post("login/post", "username" to "maria.s", "passwd" to "Secret12")["data"]!!
        .jsonObject["user_data"]!!.jsonObject[key]!!.jsonPrimitive.content

    @Test
    fun theDetailsAreSavedAndTheMemberStepFollows() {
        signInNewAccount()
        app.tap("Continue")
        app.waitFor("Complete Your Account")
        for (option in listOf("Single", "A+", "Metro Manila", "Quezon City", "Bagong Pag-asa")) app.choose(option)
        app.fill("7 Rizal St", "Nurse", "City Hospital")
        app.tap("Continue")
        app.waitFor("Add a Member")
        // The stub returns values as text, so these checks compare strings; "1" marks the
        // completed profile.
        assertEquals("1", stored("profileComplete"))
        assertEquals("7 Rizal St", stored("street"))
        assertEquals("Nurse", stored("occupation"))
    }

    @Test
    fun eachOptionOfADropDownShowsOnce() {
        signInNewAccount()
        app.tap("Continue")
        app.openDropDownWith("Single")
        // The unmerged tree is counted so that merging cannot hide a repeated option. While the
        // list is open, exactly one node with this text may exist.
        assertEquals(1, app.compose.onAllNodesWithText("Single", useUnmergedTree = true).fetchSemanticsNodes().size)
    }

    @Test
    fun aMissingProvinceIsNamed() {
        signInNewAccount()
        app.tap("Continue")
        // Only this one choice is made, so the error must name the province.
        app.choose("Single")
        app.tap("Continue")
        app.waitFor("Province is required")
    }
}
