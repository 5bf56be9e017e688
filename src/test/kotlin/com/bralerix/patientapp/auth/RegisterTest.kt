/*
 * Registers a new patient through sign-up without a patient code, verifying the mobile number
 * first. It then checks what the stub stored by signing in to it directly with the new
 * credentials.
 */
package com.bralerix.patientapp.auth

import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Registering without a patient code, with the mobile number's SMS code on the way. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun aNewPatientRegistersAndIsAskedToVerifyTheEmail() {
        app.startSignUp("09171112222")
        app.verifyMobile("09171112222")
        app.fill(null, "maria@mail.test", "maria.s", "Secret12", "Secret12")
        app.tick("I have carefully")
        app.tick("I agree to")
        app.tap("Register")
        app.waitFor("Verify your email address")
        // The stub's sign-in answer carries the stored user under data.user_data, and each !!
        // fails the test when a level is missing.
        val user = StubBackend.post("login/post", "username" to "maria.s", "passwd" to "Secret12")["data"]!!.jsonObject["user_data"]!!.jsonObject
        assertEquals("Santos", user["lastName"]!!.jsonPrimitive.content)
        // The stub holds the birth date as year-month-day.
        assertEquals("1990-01-02", user["birthDate"]!!.jsonPrimitive.content)
        // Registration alone leaves the address unverified, so this reads "0" while the screen
        // asks for verification.
        assertEquals("0", user["emailValidated"]!!.jsonPrimitive.content)
    }
}
