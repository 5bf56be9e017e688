package com.bralerix.patientapp.misc

import com.bralerix.patientapp.testing.AppRule
import androidx.compose.ui.test.performClick
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J49-J51: the patient's HMO and PhilHealth cards. */
@RunWith(RobolectricTestRunner::class)
class InsuranceTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    @Test
    fun theInsurancePageShowsTheCardsTheServerHolds() {
        app.api("profile/updateInsuranceHmo", "hmoID" to "1", "hmoAccountNo" to "MX-778", "hmoClass" to "Member",
            "hmofname" to "Juan", "hmomname" to "Santos", "hmolname" to "Dela Cruz")
        app.openProfile()
        app.profileRow("Insurance")
        app.waitFor("Maxicare")
        app.waitFor("MX-778")
        app.waitFor("Juan Santos Dela Cruz")
        app.waitFor("No PhilHealth account added yet")
    }

    @Test
    fun anHmoAddedInTheFormIsSavedAndShown() {
        app.openProfile()
        app.profileRow("Insurance")
        app.waitFor("Add HMO").performClick()
        app.waitFor("Insurance Company").performClick()
        app.waitFor("Intellicare").performClick()
        app.waitFor("Beneficiary").performClick()
        app.fill("IC-42", "Juan", "Santos", "Dela Cruz")
        app.waitFor("Add HMO").performClick()

        app.gone("Membership")
        app.waitFor("IC-42")
        val saved = app.api("profile/insurances")!!.jsonObject
        assertEquals("Intellicare", saved["hmoName"]!!.jsonPrimitive.content)
        assertEquals("Beneficiary", saved["hmoClass"]!!.jsonPrimitive.content)
        assertEquals("Dela Cruz", saved["hmolname"]!!.jsonPrimitive.content)
    }

    @Test
    fun aPhilHealthAccountAddedInTheFormIsSavedAndShown() {
        app.openProfile()
        app.profileRow("Insurance")
        app.waitFor("Add PhilHealth").performClick()
        app.waitFor("Indigent").performClick()
        app.fill("12-345", "Juan", "Santos", "Dela Cruz")
        app.waitFor("Add PhilHealth").performClick()

        app.gone("Membership")
        app.waitFor("12-345")
        val saved = app.api("profile/insurances")!!.jsonObject
        assertEquals("Indigent", saved["phicClass"]!!.jsonPrimitive.content)
        assertEquals("Juan", saved["phicfname"]!!.jsonPrimitive.content)
    }
}
