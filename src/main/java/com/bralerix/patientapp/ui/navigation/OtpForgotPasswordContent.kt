/*
 * Decodes the typed OTPForgotPassword route from the back stack entry and shows the OTP bottom
 * sheet in its dialog window, passing on the mobile number, email and user name taken from the
 * route.
 */
package com.bralerix.patientapp.ui.navigation

import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.serialization.decodeArguments
import com.bralerix.patientapp.auth.signin.OtpForgotPasswordBottomSheet
import com.bralerix.patientapp.viewmodel.AuthViewModel
import android.os.Bundle

/**
 * Renders [OtpForgotPasswordBottomSheet] as a bottom-anchored dialog, using the
 * arguments of the [OTPForgotPassword] route.
 */
internal class OtpForgotPasswordContent(
    private val authViewModel: AuthViewModel,
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle is replaced by an empty one, so decoding always gets a
        // non-null bundle.
        val bundle = backStackEntry.arguments ?: Bundle()
        // The destination's declared argument types tell decodeArguments how to read each bundle
        // key into the serializable route.
        val typeMap: Map<String, NavType<*>> = backStackEntry.destination.arguments.mapValues { it.value.type }
        val route = OTPForgotPassword.serializer().decodeArguments(bundle, typeMap)
        val view = LocalView.current
        (view.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)
        OtpForgotPasswordBottomSheet(
            authViewModel = authViewModel,
            mobileNumber = route.mobileNumber,
            email = route.email,
            userName = route.userName
        )
    }
}
