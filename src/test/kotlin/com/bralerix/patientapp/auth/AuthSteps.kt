package com.bralerix.patientapp.auth

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend

/** Types [texts] into the screen's text fields, in order (null leaves a field as it is). */
fun AppRule.fill(vararg texts: String?) {
    texts.forEachIndexed { i, t ->
        if (t != null) compose.onAllNodes(hasSetTextAction(), useUnmergedTree = true)[i].apply { performScrollTo(); performTextInput(t) }
    }
}

/** Taps the last node showing [text] (a screen's button rather than its title). */
fun AppRule.tap(text: String) {
    waitFor(text)
    val nodes = compose.onAllNodes(hasText(text), useUnmergedTree = true)
    nodes[nodes.fetchSemanticsNodes().size - 1].apply { runCatching { performScrollTo() }; performClick() }
}

/** From the sign-in choice to the sign-in form. */
fun AppRule.openSignIn() {
    waitFor("Create an account")
    tap("Sign In")
    waitFor("Sign into an existing account")
}

/** Registers [username] through the backend (verified number, e-mail not yet verified), as a finished sign-up leaves it. */
fun registerThroughBackend(username: String, mobile: String = "09171112222", password: String = "Secret12") {
    StubBackend.post("registration/send_txt_verification", "mobileNumber" to mobile)
    StubBackend.post("registration/verify_sms", "mobileNumber" to mobile, "message" to StubBackend.lastCode(mobile))
    StubBackend.post("registration/registerPatient", "fname" to "Maria", "lname" to "Santos", "username" to username, "sex" to "F",
        "mobileNumber" to mobile, "email" to "$username@mail.test", "birthDate" to "1990-01-02", "passwd" to password, "confirm_passwd" to password)
}
