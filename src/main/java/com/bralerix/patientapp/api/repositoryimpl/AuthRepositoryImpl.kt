/*
 * Implements the AuthRepository calls for login, signup lookups, patient search, phone and OTP
 * steps, account completion, member addition and password or username recovery, each as one HTTP
 * request made through AuthService. Every method runs its request inside
 * networkHandler.safeApiCall and checks the status before it reads the body. A status outside
 * 200..299 becomes UnAuthorizedAccessException for 401, ApiValidationErrorException for 402 or
 * 422, and HttpException for anything else. Only on a 2xx status is the body deserialized, either
 * unwrapped from a BaseResponse envelope's data field or returned whole. The class keeps no state
 * of its own between calls, and it enforces no order among its methods.
 */
package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.AuthRepository
import com.bralerix.patientapp.api.services.AuthService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.AddMemberRequest
import com.bralerix.patientapp.model.AddMemberResponse
import com.bralerix.patientapp.model.Barangays
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.BaseResponseMessageOnly
import com.bralerix.patientapp.model.ChangePassword
import com.bralerix.patientapp.model.Cities
import com.bralerix.patientapp.model.CompleteUserAccount
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.model.Patient
import com.bralerix.patientapp.model.ResponseRegister
import com.bralerix.patientapp.model.SendResetKeyResponse
import com.bralerix.patientapp.model.SignupDropdownDetails

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import javax.inject.Inject

import org.json.JSONObject

/**
 * Both dependencies arrive by constructor injection. authService produces the raw HttpResponse,
 * and networkHandler supplies the safeApiCall wrapper that each method's request and parsing run
 * inside. The exceptions thrown by the status checks are therefore raised inside that wrapper, and
 * safeApiCall decides what the caller then sees.
 */
class AuthRepositoryImpl @Inject constructor(
    private val networkHandler: NetworkHandler,
    private val authService: AuthService
) : AuthRepository {


    /**
     * Returns the unwrapped login data with the username the user typed written into its userData.
     * A failing status throws from inside safeApiCall before any body is read.
     */
    override suspend fun login(username: String, pass: String): LoginResponseModel? {
        // The let after this block runs only when safeApiCall yields a non-null model, so a null
        // result is returned unchanged. When it does run, a null userData stays null; otherwise
        // the server's username is replaced, so typing "jdoe" gives userData.username "jdoe"
        // whatever the server sent.
        return networkHandler.safeApiCall {
            // The request is issued here. Any exception it throws, such as a connection failure,
            // is not caught in this method and propagates out of the block into safeApiCall.
            val response: HttpResponse = authService.login(username, pass)
            // The range check catches every non-2xx code, including 1xx and 3xx. A 302 that
            // reaches this line therefore falls through to the generic HttpException branch below.
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                // A 401 is tested first and never reads the body, so any message the server sends
                // with it is discarded.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    // For 402 and 422 the body is read as text. Example: a 422 with body
                    // {"message":"Invalid password"} ends as ApiValidationErrorException("Invalid
                    // password"). A 402 with an empty body ends as ApiValidationErrorException
                    // with the generic fallback text.
                    val errorBody = response.bodyAsText()
                    // An empty body skips JSON parsing and goes straight to the fallback message,
                    // which avoids the JSONException that JSONObject("") would throw.
                    if (errorBody.isNotEmpty()) {
                        // JSONObject throws a JSONException when the text is not a JSON object,
                        // for example a plain-text or HTML error page. In that case the
                        // JSONException, not ApiValidationErrorException, leaves the block.
                        val jsonObject = JSONObject(errorBody)
                        // The has check chooses between the server text and the fallback. A body
                        // like {"error":"x"} has no message key and so yields "An unexpected error
                        // occurred!".
                        val errorMessage = if (jsonObject.has("message")) {
                            // optString turns a non-string value into text, so {"message":42}
                            // yields "42" as the error message.
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    // The message is printed to standard output before it is
                                    // thrown, so it shows in the console as well as in the
                                    // exception.
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        // Thrown for both a server message and the fallback. Callers can tell
                        // server validation text apart only by the exception's message, not by its
                        // type.
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    // Every other non-2xx status, such as 400, 403, 404 or 500, maps to this one
                    // exception with a fixed text, and the status code and body are dropped.
                    throw HttpException("Network Error")
                }
            }
            // Reached only on 2xx. The envelope is discarded and only its data field is returned,
            // and that field may be null even on success.
            response.body<BaseResponse<LoginResponseModel?>>().data
        }?.let { it.copy(userData = it.userData?.copy(username = username)) } // Keep the entered username on the returned user data.
    }

    /**
     * Returns the deserialized body as is, without unwrapping a BaseResponse envelope. The caller
     * receives whatever body<Any?> produces for the whole response.
     */
    override suspend fun resendEmail(userName: String): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.resendEmail(userName)
            // This is the same status check as in login. Each method repeats it inline, so a
            // change to the error mapping has to be made in every method.
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<Any?>()
        }
    }

    /**
     * Takes no arguments and returns the envelope's data typed as SignupDropdownDetails. The Any?
     * return type means callers must cast it to use it.
     */
    override suspend fun signupDropdownDetails(): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.signupDropdownDetails()
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            // A 2xx reply with null data returns null here, so callers must treat null as a
            // possible success value.
            response.body<BaseResponse<SignupDropdownDetails?>>().data
        }
    }

    /**
     * provinceID is forwarded to AuthService unchanged, and the data is read as a list of Cities.
     */
    override suspend fun getCities(provinceID: String): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.getCities(provinceID)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<BaseResponse<List<Cities>?>>().data
        }
    }

    /**
     * Follows the same steps as getCities with cityID forwarded unchanged, but the data is read as
     * a list of Barangays.
     */
    override suspend fun getBarangays(cityID: String): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.getBarangays(cityID)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<BaseResponse<List<Barangays>?>>().data
        }
    }

    /**
     * Both arguments go to AuthService in the order received, searchCode then birthDate. The data
     * is read as a single Patient, not a list.
     */
    override suspend fun searchPatient(searchCode: String, birthDate: String): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.searchPatient(searchCode, birthDate)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            // If the envelope's data is null, the search returns null rather than throwing.
            response.body<BaseResponse<Patient?>>().data
        }
    }

    /**
     * Sends the whole Patient object as the request. The success data is read as a
     * ResponseRegister, a different type from the Patient that was sent.
     */
    override suspend fun signUp(registerUser: Patient): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.signUp(registerUser)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<BaseResponse<ResponseRegister?>>().data
        }
    }

    /**
     * Returns the raw body like resendEmail. mobileNo is forwarded without any formatting or
     * validation here.
     */
    override suspend fun sendOtp(mobileNo: String): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.sendOtp(mobileNo)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            // The body's content is not inspected, so any 2xx reply comes back as a normal result
            // whatever it contains.
            response.body<Any?>()
        }
    }

    /**
     * Handles the raw body the same way as sendOtp. updatedMobileNumber is the only value this
     * method passes along.
     */
    override suspend fun updatePhoneNumber(updatedMobileNumber: String): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.updatePhoneNumber(updatedMobileNumber)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<Any?>()
        }
    }

    /**
     * Forwards mobileNo and otp in that order and returns the raw body. A 422 reply surfaces as
     * ApiValidationErrorException carrying the server message.
     */
    override suspend fun verifySMS(mobileNo: String, otp: String): Any? {
        return networkHandler.safeApiCall {

            val response: HttpResponse = authService.verifySMS(mobileNo, otp)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<Any?>()
        }
    }

    /**
     * Unlike the methods that unwrap the envelope, this one returns the whole
     * BaseResponseMessageOnly object rather than a nested data field.
     */
    override suspend fun changePassword(password: ChangePassword): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.changePassword(password)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            // Deserialization runs only after the status check passes, so a non-2xx body is never
            // parsed into this type.
            val data = response.body<BaseResponseMessageOnly>()
            data
        }

    }

    /**
     * Sends the CompleteUserAccount object as the request and returns the raw body without
     * unwrapping the envelope.
     */
    override suspend fun completeAccount(completeUser: CompleteUserAccount): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.completeAccount(completeUser)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<Any?>()
        }
    }

    /**
     * Sends the AddMemberRequest and unwraps the envelope's data as AddMemberResponse.
     */
    override suspend fun addMember(member: AddMemberRequest): Any? {

        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.addMember(member)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            // A null data field in a 2xx reply makes addMember return null.
            response.body<BaseResponse<AddMemberResponse?>>().data
        }
    }

    /**
     * sendResetKey, validateResetKey and resetPassword all read their data as
     * SendResetKeyResponse, so a change to that model's shape affects all three.
     */
    override suspend fun sendResetKey(userName: String): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.sendResetKey(userName)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<BaseResponse<SendResetKeyResponse?>>().data
        }

    }

    /**
     * Forwards userName and resetKey in the order received and reads the result with the same
     * response type as sendResetKey.
     */
    override suspend fun validateResetKey(userName: String, resetKey: String): Any? {

        return networkHandler.safeApiCall {
            val response: HttpResponse = authService.validateResetKey(userName, resetKey)

            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<BaseResponse<SendResetKeyResponse?>>().data
        }
    }

    /**
     * The parameters arrive as userName, resetKey, newPass, cPass but are passed on as userName,
     * newPass, cPass, resetKey. A change to either signature must keep this mapping in step.
     */
    override suspend fun resetPassword(
        userName: String,
        resetKey: String,
        newPass: String,
        cPass: String
    ): Any? {
        return networkHandler.safeApiCall {
            // newPass and cPass are passed through as given. This method does not compare them.
            val response: HttpResponse =
                authService.resetPassword(userName, newPass, cPass, resetKey)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<BaseResponse<SendResetKeyResponse?>>().data
        }
    }

    /**
     * Passes email, fName, lName and birthDate to AuthService in the same order and returns the
     * raw body. Unlike the three reset-key methods, it does not unwrap a SendResetKeyResponse.
     */
    override suspend fun recoverUserName(
        email: String,
        fName: String,
        lName: String,
        birthDate: String
    ): Any? {
        return networkHandler.safeApiCall {
            val response: HttpResponse =
                authService.recoverUserName(email, fName, lName, birthDate)
            if (response.status.value !in 200..299) { // Successful responses are between 200 and 299.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jsonObject = JSONObject(errorBody)
                        val errorMessage = if (jsonObject.has("message")) {
                            jsonObject.optString("message") // Use `optString` to avoid exception if "message" key doesn't exist
                                .also {
                                    println("Got this error :: $it")
                                }
                        } else {
                            "An unexpected error occurred!"
                        }
                        throw ApiValidationErrorException(errorMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            // As in every method, this line is reached only after a 2xx status, so the body
            // returned is never one of the error payloads handled above.
            response.body<Any?>()
        }
    }
}
