/*
 * Sets navigation options that pop the back stack down to AuthChoice, keeping AuthChoice itself
 * because inclusive is false.
 */
package com.bralerix.patientapp.auth.signin

import androidx.navigation.NavOptionsBuilder

import com.bralerix.patientapp.ui.navigation.AuthChoice

object OtpForgotPasswordPopUpAuth : (NavOptionsBuilder) -> Unit {

    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(route = AuthChoice) {
            inclusive = false
        }
    }
}
