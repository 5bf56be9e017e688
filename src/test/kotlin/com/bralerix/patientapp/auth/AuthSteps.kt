package com.bralerix.patientapp.auth

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import org.robolectric.shadows.ShadowDatePickerDialog
import org.robolectric.shadows.ShadowLooper

/** Puts [texts] into the screen's text fields, in order (null leaves a field as it is). */
fun AppRule.fill(vararg texts: String?) {
    texts.forEachIndexed { i, t ->
        if (t != null) compose.onAllNodes(hasSetTextAction(), useUnmergedTree = true)[i].apply { performScrollTo(); performTextReplacement(t) }
    }
}

/** Puts [text] into the last text field shown (the one of a sheet opened over a screen). */
fun AppRule.typeInLast(text: String) {
    val fields = compose.onAllNodes(hasSetTextAction(), useUnmergedTree = true)
    fields[fields.fetchSemanticsNodes().size - 1].performTextReplacement(text)
}

/** Picks a date in the date picker the screen opened (month from 1). */
fun pickDate(year: Int, month: Int, day: Int) {
    ShadowLooper.idleMainLooper()
    (ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog).apply {
        updateDate(year, month - 1, day)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
}

/** Ticks the check box in the row of the text that starts with [label] (the clickable left of it, on its line). */
fun AppRule.tick(label: String) {
    val text = waitFor(label, substring = true).apply { performScrollTo() }.fetchSemanticsNode().boundsInRoot
    val boxes = compose.onAllNodes(hasClickAction() and !hasSetTextAction() and hasAnySibling(hasText(label, substring = true)), useUnmergedTree = true)
    val row = boxes.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.right <= text.left && it.boundsInRoot.bottom > text.top && it.boundsInRoot.top < text.bottom }
    boxes[row].performClick()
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

/** Sign-up steps 1 and 2 up to the mobile number's OTP sheet: the choice, "No" code, personal information, the number's Verify. */
fun AppRule.startSignUp(mobile: String) {
    tap("Create an account")
    tap("No")
    waitFor("Personal Information")
    fill("Maria", "Cruz", "Santos")
    tap("Date of Birth")
    pickDate(1990, 1, 2)
    tap("Female")
    tap("Continue")
    waitFor("Account Information")
    fill(mobile)
    tap("Verify")
    waitFor("Phone validation code sent")
}

/** On the OTP sheet: types the code the server sent to [mobile] and confirms. */
fun AppRule.verifyMobile(mobile: String) {
    typeInLast(StubBackend.lastCode(mobile))
    tap("Verify my number")
    waitFor("Verification successful")
    tap("Continue")
    gone("Verify my number")
}

/** Opens the first drop-down still showing "Select" and waits for its [option]. */
fun AppRule.openDropDownWith(option: String) {
    waitFor("Select")
    compose.onAllNodes(hasText("Select"), useUnmergedTree = true)[0].apply { performScrollTo(); performClick() }
    waitFor(option)
}

/** Opens the first drop-down still showing "Select" and picks [option]. */
fun AppRule.choose(option: String) {
    openDropDownWith(option)
    // The menu's popup takes no injected touch under Robolectric; its item's click action is what a tap runs.
    compose.onAllNodes(hasClickAction() and hasAnyDescendant(hasText(option)), useUnmergedTree = true).onLast().performSemanticsAction(SemanticsActions.OnClick)
}
