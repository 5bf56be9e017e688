/*
 * Checks the sign-up validators directly, without the UI, on a plain Application so that string
 * resources resolve. Each validator returns a pair of a pass flag and a message. Each test starts
 * from a valid patient, breaks one field with copy and expects that field's message, so a changed
 * message or rule shows up here.
 */
package com.bralerix.patientapp.auth

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.bralerix.patientapp.R
import com.bralerix.patientapp.RegExp.isValidPASSWORD
import com.bralerix.patientapp.auth.createaccount.checkFirstValidation
import com.bralerix.patientapp.auth.createaccount.checkValidation
import com.bralerix.patientapp.model.Patient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The sign-up forms' rules: personal step, account step and the password rule, first failure wins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignUpRulesTest {
    /**
     * The validators are extensions on a context and read their messages through getString, so the
     * expected texts come from the same resources.
     */
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val person = Patient(fname = "Maria", mname = "Cruz", lname = "Santos", birthDate = "01-02-1990", sex = "F")
    private val account = Patient(mobileNumber = "09171112222", email = "maria@mail.test", username = "maria.s",
        password = "Secret12", confirm_password = "Secret12", checkBox = true, checkBox2 = true)

    /**
     * These keep only the message half of the pair; the flag is asserted separately in the passing
     * cases.
     */
    private fun first(p: Patient) = context.checkFirstValidation(p).second
    private fun second(p: Patient) = context.checkValidation(p).second

    @Test
    fun personalStepNamesTheFirstMissingField() {
        assertEquals(true, context.checkFirstValidation(person).first)
        // Each copy breaks one field of an otherwise valid person, so only that field's message
        // can come back.
        assertEquals(context.getString(R.string.middle_name_required), first(person.copy(mname = "")))
        assertEquals(context.getString(R.string.date_of_birth_required), first(person.copy(birthDate = "")))
        assertEquals(context.getString(R.string.select_your_biological_sex), first(person.copy(sex = null)))
    }

    @Test
    fun accountStepChecksInOrder() {
        assertEquals(true, context.checkValidation(account).first)
        // Each case breaks exactly one account field, and the expected message is the one for that
        // field.
        assertEquals(context.getString(R.string.valid_mobile_required), second(account.copy(mobileNumber = "0917-111")))
        assertEquals(context.getString(R.string.enter_valid_email), second(account.copy(email = "maria@")))
        // An all-lowercase password fails the password rule, and the account step passes on that
        // rule's own uppercase message.
        assertEquals(context.getString(R.string.missing_at_least_one_uppercase_letter), second(account.copy(password = "secret12")))
        assertEquals(context.getString(R.string.both_passwords_must_be_same), second(account.copy(confirm_password = "Secret13")))
        assertEquals(context.getString(R.string.please_agree_terms_and_conditions), second(account.copy(checkBox2 = false)))
    }

    @Test
    fun passwordNeedsNumberLowerUpperAndSixCharacters() {
        fun rule(p: String) = context.isValidPASSWORD(p).second
        // "Secret" lacks only a digit and "SECRET1" only a lowercase letter. "Sec1" has every kind
        // but only four characters. "Secre1" has all three kinds at six characters and passes.
        assertEquals(context.getString(R.string.missing_at_least_one_number), rule("Secret"))
        assertEquals(context.getString(R.string.missing_at_least_one_lowercase_letter), rule("SECRET1"))
        assertEquals(context.getString(R.string.password_must_be_at_least_6_characters_long), rule("Sec1"))
        assertEquals(true, context.isValidPASSWORD("Secre1").first)
    }
}
