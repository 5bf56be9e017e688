/*
 * A zero-argument click callback that navigates to the ResetPassword route with the user name and
 * the reset key.
 */
package com.bralerix.patientapp.auth.signin

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.bralerix.patientapp.ui.navigation.ResetPassword

internal class ResetPasswordClickAction(
    private val navController: NavHostController,
    private val userName: String,
    private val resetPasswordKey: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            route =
            ResetPassword(
                userName,
                resetPasswordKey.value,
            ),
        ) {
        }
    }
}
