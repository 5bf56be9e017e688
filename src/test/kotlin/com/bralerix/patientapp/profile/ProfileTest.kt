/*
 * Tests the profile screen and its personal information page against the stub's seed patient, Juan
 * Santos Dela Cruz. The tests reach screens through openProfile, openRow and profileRow and act
 * through the Compose test rule. Saves are confirmed by polling me(), the server's view of the
 * patient, for up to 15 seconds, because a save finishes only after its request. The photo tests
 * pass a file name to takePhoto and then check that the server's stored path ends with that name.
 */
package com.bralerix.patientapp.profile

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.bralerix.patientapp.booking.takePhoto
import com.bralerix.patientapp.misc.addMember
import com.bralerix.patientapp.misc.openProfile
import com.bralerix.patientapp.misc.profileRow
import com.bralerix.patientapp.testing.AppRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The profile, its photo, the personal information and the senior-citizen/PWD proofs. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun theProfileShowsTheServersNameAndAMembersProfileLeavesOutTheAccountRows() {
        // The member is created on the server before the app loads, so the members list already
        // holds Ana Cruz Lim.
        app.addMember()
        app.openProfile()
        // The header joins first, middle and last name with the suffix, as the server holds them.
        app.waitFor("Juan Santos Dela Cruz Mr")
        app.profileRow("My Members")
        app.waitFor("Ana Cruz Lim").performClick()
        app.waitFor("Member Profile")
        app.waitFor("Medical History")
        app.waitFor("Ana Cruz Lim")
        // gone waits until no node shows User Account, so the test fails if a member's profile
        // keeps that row.
        app.gone("User Account")
    }

    @Test
    fun aPhotoTakenAndCroppedBecomesTheProfilePhoto() {
        app.openProfile()
        // The node described as Add is the profile's photo button.
        app.compose.onNodeWithContentDescription("Add").performClick()
        app.takePhoto("me.jpg")
        app.compose.waitUntil(15_000) { app.me().s("avatar")?.endsWith("/me.jpg") == true }
    }

    @Test
    fun editedPersonalInformationIsSavedAndTheRestKept() {
        app.openRow("Personal Information")
        // Married shows only once the stored personal information has loaded, so the fields are
        // filled before one is replaced.
        app.waitFor("Married")
        // The occupation field is found by its current value and replaced whole.
        app.compose.onNode(hasSetTextAction() and hasText("Teacher")).performScrollTo().performTextReplacement("Nurse")
        app.waitFor("Save").performClick()
        app.compose.waitUntil(15_000) { app.me().s("occupation") == "Nurse" }
        val me = app.me()
        // Every other field must keep its seed value, compared as text, ids included (civilStatus
        // 2, province, city and barangay 1).
        assertEquals(listOf("Juan", "Santos", "Dela Cruz", "Mr", "M", "1985-03-21", "2", "O+", "12 Mabini St", "1", "1", "1"),
            listOf("firstName", "middleName", "lastName", "suffix", "sex", "birthDate", "civilStatus", "bloodType", "street",
                "provinceID", "cityID", "barangayID").map { me.s(it) })
    }

    @Test
    fun loadingTheBarangaysKeepsTheStoredCity() {
        app.openRow("Personal Information")
        app.waitFor("Bagong Pag-asa")
        // Opens the barangay dropdown, which is the first node showing Bagong Pag-asa in the
        // unmerged tree.
        app.compose.onAllNodes(hasText("Bagong Pag-asa"), useUnmergedTree = true)[0].performScrollTo().performClick()
        // Diliman is offered once the city's barangays are in, after they updated the stored user.
        app.waitFor("Diliman")
        // Reads the locally stored user, not the server's copy. Its city and barangay must survive
        // the barangay list loading.
        val stored = runBlocking { app.store.userModel.first() }!!.userData!!
        assertEquals(listOf("Quezon City", "Bagong Pag-asa"), listOf(stored.city, stored.barangay))
    }

    @Test
    fun aPhotoOnThePwdTileIsSavedAsThePwdProof() {
        app.openRow("Personal Information")
        // The address lines fill in from their own requests and move the tiles: tap once they are in.
        app.waitFor("Bagong Pag-asa")
        app.waitFor("Click to view").performScrollTo()
        // The tile has no text of its own: tap below its caption.
        app.waitFor("PWD Proof").performTouchInput { click(center.copy(y = height + 24.dp.toPx())) }
        app.takePhoto("pwd-id.jpg")
        // Waits for either image field, so a photo saved as the senior-citizen proof also ends the
        // wait and then fails the check below.
        app.compose.waitUntil(15_000) { app.me().let { it.s("pwdImage") ?: it.s("citizenImage") } != null }
        val me = app.me()
        // Only the file name after the last slash is compared, and citizenImage must stay null.
        assertEquals(listOf("pwd-id.jpg", null), listOf(me.s("pwdImage")?.substringAfterLast('/'), me.s("citizenImage")))
    }
}
