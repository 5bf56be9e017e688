package com.bralerix.patientapp.shell

import com.bralerix.patientapp.testing.AppRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J63: the splash routes by what is stored. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun withNoStoredUserTheSplashOpensTheSignInChoice() {
        app.waitFor("Create an account")
        app.waitFor("Sign In")
    }
}
