/*
 * Groups input validators into one singleton. Most methods compile one of the pattern strings at
 * the bottom at call time, match the whole input, print a result line to standard output and
 * return a Boolean. Since most pattern fields are var and are read on every call, reassigning one
 * changes all later checks that use it. A separate Context extension checks password rules one at
 * a time and returns a verdict with a localized message.
 */
package com.bralerix.patientapp

import android.content.Context
import java.util.regex.Pattern

object RegExp {

    fun isValidEmail(email: String): Boolean {
        println("Email Validation")
        var status = false
        val p = Pattern.compile(EMAIL_ADDRESS)
        val m = p.matcher(email)
        if (m.matches()) {
            status = true
            println("Email Valid")
        } else
            println("Email InValid")
        return status
    }

    /**
     * Returns null for null input and true for an empty string, because the loop never runs.
     * Character.isLetter also accepts non-ASCII letters such as "é".
     */
    fun isAlphaOnly(input: String?): Boolean? {
        if (input == null) return null
        for (i in input.indices) {
            if (!Character.isLetter(input[i])) return false
        }
        return true
    }

    /**
     * NAME uses *, so an empty string returns true. Only letters and spaces are allowed, so "ab
     * cd" passes and "ab-cd" fails.
     */
    fun isValidNAME(email: String): Boolean {
        println("Email Validation")
        var status = false
        val p = Pattern.compile(NAME)
        val m = p.matcher(email)
        if (m.matches()) {
            status = true
            println("Email Valid")
        } else
            println("Email InValid")
        return status
    }

    fun isValidPASSWORD(password: String): Boolean {
        println("Password Validation")
        var status = false
        val p = Pattern.compile(PASSWORD)
        val m = p.matcher(password)
        if (m.matches()) {
            status = true
            println("Password Valid")
        } else
            println("Password InValid")
        return status
    }

    /**
     * Accepts 10 to 13 ASCII digits and nothing else, so "1234567890" passes and "1234-567890"
     * fails. The phone check works the same way with 10 to 12 digits, and the routing check needs
     * exactly 9.
     */
    fun isValidBankAccount(accountNumber: String): Boolean {
        println("Account Number Validation")
        var status = false
        val p = Pattern.compile(BANK_NUMBER)
        val m = p.matcher(accountNumber)
        if (m.matches()) {
            status = true
            println("Account Number is Valid")
        } else
            println("Account Number InValid")
        return status
    }

    fun isValidRoutingNumber(routingNumber: String): Boolean {
        println("Routing Number Validation")
        var status = false
        val p = Pattern.compile(ROUTING_NUMBER)
        val m = p.matcher(routingNumber)
        if (m.matches()) {
            status = true
            println("Routing Number is Valid")
        } else
            println("Routing Number InValid")
        return status
    }

    fun isValidPhone(phone: String): Boolean {
        println("Phone Validation")
        var status = false
        val p = Pattern.compile(MOBILE_NUMBER)
        val m = p.matcher(phone)
        if (m.matches()) {
            status = true
            println("Mobile Valid")
        } else
            println("Mobile InValid")
        return status
    }

    fun chkNull(value: Any?): Boolean {

        return value == null
    }

    /**
     * The trim predicate strips leading and trailing characters at or below the space code, so
     * null, "" and " \t" all return true.
     */
    fun chkEmpty(value: String?): Boolean {
        var status = false
        if ((value?.trim { it <= ' ' }).isNullOrEmpty()) {
            status = true
            println("Is Empty")
        } else
            println("Is UnEmpty")

        return status
    }

    fun isValidSUBDOMAIN(subDomain: String): Boolean {

        println("Email Validation")
        var status = false
        val p = Pattern.compile(SUB_DOMAIN)
        val m = p.matcher(subDomain)
        if (m.matches()) {
            status = true
            println("Sub Domain Valid")
        } else
            println("Sub Domain InValid")
        return status
    }

    /**
     * Checks run in a fixed order and the first failure returns its message. For example, "abc"
     * fails the digit check before the case checks, while "Abc123" passes all four at exactly
     * length 6.
     */
    fun Context.isValidPASSWORD(password: String): Pair<Boolean, String>  {
        println("Password Validation")

        val numberRegex = "(?=.*[0-9])"
        val lowercaseRegex = "(?=.*[a-z])"
        val uppercaseRegex = "(?=.*[A-Z])"
        val minLength = 6

        if (!Pattern.compile(numberRegex).matcher(password).find()) {
            return Pair(false, getString(R.string.missing_at_least_one_number))
        }

        if (!Pattern.compile(lowercaseRegex).matcher(password).find()) {
            return Pair(false, getString(R.string.missing_at_least_one_lowercase_letter))
        }

        if (!Pattern.compile(uppercaseRegex).matcher(password).find()) {
            return Pair(false, getString(R.string.missing_at_least_one_uppercase_letter))
        }

        if (password.length < minLength) {
            return Pair(false, getString(R.string.password_must_be_at_least_6_characters_long))
        }

        return Pair(true, "Password Valid")
    }



    var EMPTY_TEXT: String = "^(?!\\s*\$).+"
    var MOBILE_NUMBER = "^\\d{10,12}\$"
    var BANK_NUMBER = "^\\d{10,13}\$"
    var ROUTING_NUMBER = "^\\d{9}\$"

    var NAME = "^[a-zA-Z ]*\$"
    var SUB_DOMAIN = "^[a-zA-Z0-9-]*\$"

    // At least one digit and one letter, no whitespace, at least 8 characters
    val PASSWORD = "^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]+|[a-zA-Z0-9]+[^\\w\\s]+)\\S{7,}\$"

    var EMAIL_ADDRESS =
        ("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}\$")
}
