/*
 * Wraps the patient app's account endpoints as suspend calls on one injected Ktor HttpClient:
 * login, registration lookups and sign-up, SMS verification, profile edits, adding members, and
 * password and username recovery. Each method builds a urlencoded form or a query string from its
 * arguments and returns the raw HttpResponse unread, so status checks and body parsing are left to
 * the caller. The class holds no state between calls, so any ordering, such as sending an OTP
 * before verifySMS or a reset key before resetPassword, is up to the caller.
 */
package com.bralerix.patientapp.api.services

import com.bralerix.patientapp.model.AddMemberRequest
import com.bralerix.patientapp.model.ChangePassword
import com.bralerix.patientapp.model.CompleteUserAccount
import com.bralerix.patientapp.model.Patient
import com.bralerix.patientapp.tempConstant.TempConstant
import com.bralerix.patientapp.utils.DateUtils

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.forms.submitForm
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Parameters

import javax.inject.Inject

/**
 * Every path passed to the client is relative, so the host requests reach depends on how the
 * injected client is configured.
 */
class AuthService  @Inject constructor(private val client: HttpClient) {

    suspend fun login(username: String, pass: String): HttpResponse {
        // submitForm sends a POST with an application/x-www-form-urlencoded body; the server reads
        // the password under passwd, not pass.
        return client.submitForm(
            url = "login/post",
            formParameters = Parameters.build {
                append("username", username)
                append("passwd", pass)
                // CAPTCHA_KEY goes out with login, resendEmail, signUp, completeAccount and
                // recoverUserName only; the other calls omit it.
                append("app_key", TempConstant.CAPTCHA_KEY)
                // The os field is sent only by login and resendEmail.
                append("os", "android")
            }
        )
    }

    suspend fun resendEmail(userName: String): HttpResponse {
        return client.submitForm(
            url = "registration/resend_email",
            formParameters = Parameters.build {
                append("username", userName)
                append("app_key", TempConstant.CAPTCHA_KEY)
                append("os", "android")
            }
        )
    }

    suspend fun signupDropdownDetails(): HttpResponse {
        return client.get("registration/get_signup_dropdown_details") {
            // Fixed country the registration dropdowns are loaded for
            parameter("countryID", "58")
        }
    }

    suspend fun getCities(provinceID: String): HttpResponse {
        // The lookups chain by id: a province id returns cities here, and a city id passed to
        // getBarangays returns barangays.
        return client.get("registration/get_cities") {
            parameter("provinceID", provinceID)
        }
    }

    suspend fun getBarangays(cityID: String): HttpResponse {
        return client.get("registration/get_barangays") {
            parameter("cityID", cityID)
        }
    }

    suspend fun searchPatient(searchCode: String, birthDate: String): HttpResponse {
        return client.submitForm(
            url = "registration/searchpt",
            formParameters = Parameters.build {
                append("upp", searchCode)
                // If the date conversion yields null, birthDate is sent as an empty string rather
                // than left out.
                append("birthDate", DateUtils.convertToServerFormat(birthDate) ?: "")
            }
        )
    }

    suspend fun signUp(registerUser: Patient): HttpResponse {
        return client.submitForm(
            url = "registration/registerPatient",
            formParameters = Parameters.build {
                // Each nullable Patient field falls back to an empty string, so every key is
                // always present and the server sees a blank value instead of a missing field.
                append("fname", registerUser.fname ?: "")
                append("mname", registerUser.mname ?: "")
                append("lname", registerUser.lname ?: "")
                append("suffix", registerUser.suffix ?: "")
                append("username", registerUser.username ?: "")
                append("sex", registerUser.sex ?: "")
                append("mobileNumber", registerUser.mobileNumber ?: "")
                append("email", registerUser.email ?: "")
                // Two guards apply: a null birthDate becomes an empty string before conversion,
                // and a null conversion result becomes an empty string again, so the field is
                // never absent.
                append("birthDate", DateUtils.convertToServerFormat(registerUser.birthDate ?: "") ?: "")
                append("source", "app")
                append("app_key", TempConstant.CAPTCHA_KEY)
                append("passwd", registerUser.password ?: "")
                append("confirm_passwd", registerUser.confirm_password ?: "")
            }
        )
    }

    suspend fun sendOtp(mobileNo: String): HttpResponse {
        return client.submitForm(
            url = "registration/send_txt_verification",
            formParameters = Parameters.build {
                // This call authenticates with OTP_KEY under the key name instead of the
                // CAPTCHA_KEY used elsewhere.
                append("key", TempConstant.OTP_KEY)
                append("mobileNumber", mobileNo)
            }
        )
    }

    suspend fun updatePhoneNumber(updatedMobileNumber: String): HttpResponse {
        return client.submitForm(
            url = "profile/updateUserAccount",
            formParameters = Parameters.build {
                // Only the new number is sent; the form carries no username or patient id.
                append("updatedMobileNumber", updatedMobileNumber)
            }
        )
    }

    suspend fun changePassword(changePassword: ChangePassword): HttpResponse {
        return client.submitForm(
            url = "profile/change_password",
            formParameters = Parameters.build {
                // The ChangePassword fields are appended without fallbacks, so they must already
                // be non-null strings.
                append("currentpasswd", changePassword.currentpasswd)
                append("newpasswd", changePassword.newpasswd)
                append("cnfm_newpasswd", changePassword.cnfm_newpasswd)
            }
        )
    }

    suspend fun verifySMS(mobileNo: String, otp: String): HttpResponse {
        return client.submitForm(
            url = "registration/verify_sms",
            formParameters = Parameters.build {
                // The server expects the OTP under the message key, paired with the same
                // mobileNumber key that sendOtp uses.
                append("message", otp)
                append("mobileNumber", mobileNo)
            }
        )
    }

    suspend fun completeAccount(completeUser: CompleteUserAccount): HttpResponse {
        return client.submitForm(
            url = "registration/completeAccount",
            formParameters = Parameters.build {
                append("civilStatus", completeUser.civilStatus ?: "")
                append("bloodType", completeUser.bloodType ?: "")
                append("provinceID", completeUser.provinceID ?: "")
                append("cityID", completeUser.cityID ?: "")
                append("barangayID", completeUser.barangayID ?: "")
                append("street", completeUser.street ?: "")
                // The form keys here differ from the property names (Occupation capitalized,
                // companyName sent as company); they must match what the server reads.
                append("Occupation", completeUser.occupation ?: "")
                append("company", completeUser.companyName ?: "")

                // Unlike the fields above, memberId and isMember are omitted entirely when null
                // instead of being sent empty; append takes strings, so both are already string
                // values.
                completeUser.memberId?.let {
                    append("patientID", it)
                }

                completeUser.isMember?.let {
                    append("isMember", it)
                }

                append("app_key", TempConstant.CAPTCHA_KEY)
            }
        )
    }

    suspend fun addMember(member: AddMemberRequest): HttpResponse {
        return client.submitForm(
            url = "members/addMember",
            formParameters = Parameters.build {
                append("fname", member.fname)
                append("mname", member.mname)
                append("lname", member.lname)
                append("sex", member.sex)
                // Only birthdate can turn empty, through a null conversion result; the other
                // member fields are appended as given.
                append("birthDate", DateUtils.convertToServerFormat(member.birthdate) ?: "")
                append("suffix", member.suffix)
            }
        )
    }

    suspend fun sendResetKey(userName: String): HttpResponse {
        return client.submitForm(
            url = "login/send_reset_key",
            formParameters = Parameters.build {
                // The source field is set to app here and in signUp.
                append("username", userName)
                append("source", "app")
            }
        )
    }

    suspend fun validateResetKey(userName: String, resetKey: String): HttpResponse {
        return client.submitForm(
            url = "login/validate_reset_key",
            formParameters = Parameters.build {
                append("username", userName)
                append("resetpswdKey", resetKey)
            }
        )
    }

    suspend fun resetPassword(userName: String, newPassword: String, confirmNewPassword: String, resetKey: String): HttpResponse {
        return client.submitForm(
            url = "login/reset_password",
            formParameters = Parameters.build {
                // The reset key is sent under the same resetpswdKey name that validateResetKey
                // uses; the form order differs from the argument order, which does not matter for
                // a urlencoded body.
                append("resetpswdKey", resetKey)
                append("newPassword", newPassword)
                append("confirm_newPassword", confirmNewPassword)
                append("username", userName)
            }
        )
    }

    suspend fun recoverUserName(email: String, fName: String, lName: String, birthDate: String): HttpResponse {
        return client.submitForm(
            url = "login/recover_username",
            formParameters = Parameters.build {
                append("email", email)
                append("fname", fName)
                append("lname", lName)
                // As in searchPatient, a failed date conversion is sent as an empty birthDate.
                append("birthDate", DateUtils.convertToServerFormat(birthDate) ?: "")
                append("app_key", TempConstant.CAPTCHA_KEY)
            }
        )
    }
}
