/*
 * Declares the suspend operations for logging in, signing up, address lookups for sign-up, OTP
 * checks, reset-key and username recovery, and member or password changes, leaving all the work to
 * an implementing class. Every method is suspend, so it must be called from a coroutine or another
 * suspend function. Every method lists the same four exceptions in @Throws. Only login has a typed
 * result. Each other method returns Any?, so callers must check and cast what comes back and must
 * also handle null, which each signature allows.
 */
package com.bralerix.patientapp.api.repository

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.NoInternetConnectionException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.model.AddMemberRequest
import com.bralerix.patientapp.model.ChangePassword
import com.bralerix.patientapp.model.CompleteUserAccount
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.model.Patient

import javax.inject.Singleton

@Singleton
interface AuthRepository {

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * A null LoginResponseModel is a legal result, so callers must handle null apart from the
     * declared exceptions.
     */
    suspend fun login(username: String, pass: String): LoginResponseModel?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Takes no arguments. The shape of the result is fixed only by the implementation.
     */
    suspend fun signupDropdownDetails(): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Ids here are plain Strings, so the compiler cannot catch a city id passed where a province
     * id is expected, or the reverse in getBarangays.
     */
    suspend fun getCities(provinceID: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun getBarangays(cityID: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun signUp(registerUser: Patient): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun completeAccount(completeUser: CompleteUserAccount): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Both arguments are Strings with no format fixed by the signature, so swapping searchCode and
     * birthDate still compiles. Named arguments avoid that.
     */
    suspend fun searchPatient(searchCode: String, birthDate: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun sendOtp(mobileNo: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Takes the same mobileNo as sendOtp along with the code. Nothing in the interface makes
     * callers call sendOtp first.
     */
    suspend fun verifySMS(mobileNo: String, otp: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun sendResetKey(userName: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun updatePhoneNumber(updatedMobileNumber: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun resendEmail(userName: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun validateResetKey(userName: String, resetKey: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * newPass and cPass are passed separately, and nothing in this signature compares them. Any of
     * the four Strings can be swapped without a compile error.
     */
    suspend fun resetPassword(
        userName: String,
        resetKey: String,
        newPass: String,
        cPass: String
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Four String parameters in a row, so argument order is unchecked, and the birthDate format is
     * not fixed here.
     */
    suspend fun recoverUserName(
        email: String,
        fName: String,
        lName: String,
        birthDate: String
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Takes a typed request object rather than loose Strings, as changePassword does, so field
     * order cannot be mixed up at the call site.
     */
    suspend fun addMember(member: AddMemberRequest): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun changePassword(changePassword: ChangePassword): Any?

}
