/*
 * Signs the seeded patient in through the UI, then checks both the home greeting and the user that
 * the app's store saved.
 */
package com.bralerix.patientapp.auth

import com.bralerix.patientapp.testing.AppRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign in with username and password, and the screen's checks and routes. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun theSeedPatientSignsInAndReachesHome() {
        app.openSignIn()
        app.fill("demo.patient", "Demo1234")
        app.tap("Sign In")
        app.waitFor("Hi, Juan")
        // first() suspends, so runBlocking takes the store flow's current value. A null user makes
        // the comparison fail.
        assertEquals("demo.patient", runBlocking { app.store.userModel.first() }?.userData?.username)
    }
}
