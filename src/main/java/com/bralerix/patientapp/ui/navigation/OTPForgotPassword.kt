/*
 * Serializable holder of three required strings (email, mobile number and user name), none with a
 * default.
 */
package com.bralerix.patientapp.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class OTPForgotPassword(val email: String,val mobileNumber : String,val userName:String)
