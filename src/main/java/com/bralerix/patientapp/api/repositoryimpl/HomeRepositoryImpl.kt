/*
 * Turns the home service's HTTP calls into repository results for the patient app: appointments,
 * doctors, members, medical and allergy records, medications, attachments, payments and insurance.
 * Single-result methods run their request inside networkHandler.safeApiCall and return either the
 * data field of a decoded BaseResponse or the raw decoded body. Six paged methods instead return a
 * cold Flow, moved to Dispatchers.IO, that emits one Triple of (more pages, total, records). Most
 * methods map a non-2xx status the same way: 401 becomes UnAuthorizedAccessException, 402 or 422
 * becomes ApiValidationErrorException with the server's "message" or a fixed fallback, and any
 * other code becomes HttpException. The class holds no state beyond its two injected
 * collaborators.
 */
package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.chat.model.VersionResponse
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.model.Attachments
import com.bralerix.patientapp.model.BasePagingResponse
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.BillingHistoryResponse
import com.bralerix.patientapp.model.BookAppointmentResponse
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.BookingDetailsResponse
import com.bralerix.patientapp.model.DoctorFilterData
import com.bralerix.patientapp.model.DoctorFilterResponse
import com.bralerix.patientapp.model.DoctorProfileDetails
import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.model.DoctorsResponse
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.model.Members
import com.bralerix.patientapp.model.NotificationResponse
import com.bralerix.patientapp.model.Orders
import com.bralerix.patientapp.model.PagingData
import com.bralerix.patientapp.model.SavePaymentProofRequest
import com.bralerix.patientapp.model.SavePaymentProofResponse
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.model.UpdateBookingRequest
import com.bralerix.patientapp.model.UploadImageRequest
import com.bralerix.patientapp.model.UploadResponse
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.model.UserRequestCount
import com.bralerix.patientapp.model.UserUpdateInfo
import com.bralerix.patientapp.model.VitalsList
import com.bralerix.patientapp.payment.PayMethods
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import org.json.JSONObject
import java.io.File
import javax.inject.Inject
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Both collaborators come in through constructor injection and are never reassigned. The class has
 * no mutable fields, so its methods do not depend on each other and can be called in any order.
 * Each override sends one request to homeService, checks the status and then decodes the body.
 */
class HomeRepositoryImpl @Inject constructor(
    private val networkHandler: NetworkHandler,
    private val homeService: HomeService,
) : HomeRepository {

    /**
     * Returns a paged list of orders for the given page and optional search text. Both values go
     * to the service unchanged, so a null searchValue arrives there as null. Because the work sits
     * inside flow { }, calling this suspend function sends nothing. The request goes out each time
     * a collector starts, and collecting a second time repeats it.
     */
    override suspend fun getDocOrders(
        page: Int,
        searchValue: String?
    ): Flow<Triple<Boolean, Int?, List<Orders>>> =
        flow {
            // The try covers the request, the status check and the decode. Any exception raised
            // there, including the ones thrown on purpose below, becomes the empty result emitted
            // by the catch and does not reach the collector.
            try {
                val response = homeService.getDocOrders(page, searchValue)

                // The inclusive range accepts 200 through 299, so a 204 counts as success and goes
                // on to decode. Every 1xx, 3xx, 4xx and 5xx code enters the error branch.
                val isSuccessful: Boolean = response.status.value in 200..299
                if (!isSuccessful) {
                    when (response.status) {
                        // Only 402 and 422 responses have their body read. These are the two
                        // statuses whose body is parsed for a "message" to use as the exception
                        // text.
                        HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                            val jsonString = response.bodyAsText()
                            // An empty body skips JSON parsing and falls through to the fallback
                            // throw after this block, because a JSONObject cannot be built from
                            // empty text.
                            if (jsonString.isNotEmpty()) {
                                // If the text is not a JSON object, this constructor throws
                                // org.json.JSONException. Inside this flow that exception also
                                // lands in the catch and ends as the empty Triple.
                                val jsonObject = JSONObject(jsonString)
                                var errorMessage = "An unexpected error occurred!"
                                // When the key is missing, the preset fallback text stays. A body
                                // of {"message":"Slot taken"} makes the exception carry "Slot
                                // taken".
                                if (jsonObject.has("message")) {
                                    errorMessage = jsonObject.optString("message")
                                }
                                throw ApiValidationErrorException(errorMessage)
                            }
                            // Only an empty 402 or 422 body reaches this line. A non-empty body
                            // has already thrown above, so exactly one validation exception leaves
                            // this branch.
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }

                        HttpStatusCode.Unauthorized -> {
                            // Inside this flow the unauthorized case is caught below like every
                            // other failure. The collector cannot tell it apart from a network
                            // error and only sees (false, 0, empty).
                            throw UnAuthorizedAccessException()
                        }

                        else -> {
                            // Covers every other non-2xx code, such as a 3xx, 404 or 500, with one
                            // fixed message and no body read.
                            throw HttpException("Network Error")
                        }
                    }
                }
                // The body is decoded into the paging wrapper of Orders through the call. A body
                // that does not fit that type throws, and that exception also goes to the catch.
                val data: BasePagingResponse<Orders> = response.call.body()
                val totalItems = data.data?.pagination?.total
                val itemsPerPage = data.data?.pagination?.pageSize
                // The page count is the ceiling of total divided by page size, so 45 items at 10
                // per page give ceil(4.5) = 5. It stays null when either pagination field, or any
                // object above it, is missing.
                val totalPages = if (totalItems != null && itemsPerPage != null) {
                    // The zero check stops a page size of 0 from producing Infinity or NaN. Such a
                    // response reports 0 pages and so no further page.
                    if (itemsPerPage != 0) ceil(totalItems.toDouble() / itemsPerPage).toInt() else 0
                } else {
                    null
                }
                // More pages remain while the current page is below the total page count
                val nextPage = (data.data?.pagination?.currentPage ?: 0) < (totalPages ?: 0)
                // The second element is the raw total and can be null when pagination is absent,
                // while records fall back to an empty list. With currentPage 3 of 5 pages this
                // emits (true, 45, records). With currentPage 5 it emits (false, 45, records).
                emit(Triple(nextPage, totalItems, data.data?.records ?: emptyList()))
            } catch (e: Exception) {
                // Every failure gives the same (false, 0, empty) value, whether it was thrown on
                // purpose above or came from the network or the decoder. A pager driven by the
                // first element therefore stops asking for more. The stack trace is printed after
                // the emit.
                emit(Triple(false, 0, emptyList()))
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)

    /**
     * Fetches the app version information from the backend.
     */
    override suspend fun getAppVersion(): VersionResponse? =
        networkHandler.safeApiCall {
            // The whole block is passed to networkHandler.safeApiCall as a lambda, so this method
            // returns whatever safeApiCall returns for it. On a 2xx response the lambda's value is
            // the data field decoded at the end, which may itself be null.
            val response = homeService.getAppVersion()

            // Uses the same inclusive 2xx test as the paged calls. Any other code is mapped to one
            // of three exception types before anything is decoded as a version response.
            val isSuccessful: Boolean = response.status.value in 200..299
            if (!isSuccessful) {
                when (response.status) {
                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        val jsonString = response.bodyAsText()
                        if (jsonString.isNotEmpty()) {
                            val jsonObject = JSONObject(jsonString)
                            var errorMessage = "An unexpected error occurred!"
                            if (jsonObject.has("message")) {
                                errorMessage = jsonObject.optString("message")
                                // The message is printed to standard output only when the key
                                // exists. The fallback path prints nothing.
                                println("Got this error :: $errorMessage")
                            }
                            throw ApiValidationErrorException(errorMessage)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    else -> {
                        throw HttpException("Network Error")
                    }
                }
            }
            // The wrapper is decoded first and only its data field is returned, so a 2xx body with
            // null data gives a null version.
            val data: BaseResponse<VersionResponse?> = response.call.body()
            data.data
        }

    // Emits (has more pages, total count, records); on any failure emits an empty result instead.
    override suspend fun getBillingHistory(page: Int): Flow<Triple<Boolean, Int?, List<BillingHistoryResponse>>> =
        flow {
            // As in getDocOrders, the request runs only when the returned flow is collected. The
            // catch turns every exception between here and the emit into the empty Triple.
            try {
                val response: HttpResponse =
                        homeService.getBillingHistory(
                                page
                        )
                // The 2xx branch does nothing, so this when only sends the other codes into the
                // nested when on the status object.
                when (response.status.value) {
                    in 200..299 -> {}
                    else -> {
                        when (response.status) {
                            HttpStatusCode.PaymentRequired,
                            HttpStatusCode.UnprocessableEntity -> {
                                // The error body is read as text only for 402 and 422. Other
                                // statuses throw without touching the body.
                                val msgBody = response.bodyAsText()
                                if (msgBody.isNotEmpty()) {
                                    val jsonBody = JSONObject(msgBody)
                                    // The message is chosen inside the constructor argument: the
                                    // server's "message" when the key exists, otherwise the fixed
                                    // fallback text.
                                    throw ApiValidationErrorException(
                                            message = when {
                                                jsonBody.has("message") -> {
                                                    jsonBody.optString("message")
                                                }
                                                else -> {
                                                    "An unexpected error occurred!"
                                                }
                                            }
                                    )
                                }
                                throw ApiValidationErrorException("An unexpected error occurred!")
                            }
                            HttpStatusCode.Unauthorized -> {
                                throw UnAuthorizedAccessException()
                            }
                            else -> {
                                throw HttpException("Network Error")
                            }
                        }
                    }
                }
                // Decoded with an explicit type argument. A body that does not match the paging
                // wrapper of BillingHistoryResponse throws and reaches the catch.
                val data = response.call.body<BasePagingResponse<BillingHistoryResponse>>()
                val totalCount = data.data?.pagination?.total
                // pageCount is read from pageSize, so it is the number of entries per page that
                // the division below uses.
                val pageCount = data.data?.pagination?.pageSize
                // lastPage holds the page count. For example, 23 entries at 5 per page give
                // ceil(4.6) = 5. A missing total or page size leaves it null.
                val lastPage = if (totalCount != null && pageCount != null) {
                    // A page size of 0 gives 0 pages instead of dividing by zero.
                    if (pageCount != 0) Math.ceil(
                            totalCount.toDouble() /
                                    pageCount.toDouble()
                    ).toInt()
                    else 0
                } else {
                    null
                }
                // A missing currentPage counts as 0, so with lastPage 5 and no currentPage the
                // first element is true. A null lastPage also counts as 0, which makes the first
                // element false for any current page of 0 or more.
                emit(
                        Triple(
                                (data.data?.pagination?.currentPage ?: 0) < (lastPage ?: 0),
                                totalCount,
                                data.data?.records ?: emptyList()
                        )
                )
            } catch (e: Exception) {
                // Uses the same failure value as the other paged calls, so one caller-side check
                // covers them all.
                emit(Triple(false, 0, emptyList()))
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)

    /**
     * Returns the data list of upcoming appointments, or null. Unlike the paged calls, this method
     * does not catch its mapped exceptions itself. It throws them inside the safeApiCall block, so
     * how they reach the caller depends on that handler.
     */
    override suspend fun getUpcomingAppointments(): List<Appointments>? =
        networkHandler.safeApiCall {
        val response: HttpResponse = homeService.getUpcomingAppointments()
        // Switches on the integer code. The 2xx range passes through an empty branch, and every
        // other code goes to the nested when on the status.
        when (response.status.value) {
            in 200..299 -> {}
            else -> {
                when (response.status) {
                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        val msgBody = response.bodyAsText()
                        if (msgBody.isNotEmpty()) {
                            val jsonBody = JSONObject(msgBody)
                            throw ApiValidationErrorException(
                                message = when {
                                    jsonBody.has("message") -> {
                                        val message = jsonBody.optString("message")
                                        // The server's message is printed before it becomes the
                                        // exception text. The fallback text is not printed.
                                        println("Got this error :: $message")
                                        message
                                    }

                                    else -> {
                                        "An unexpected error occurred!"
                                    }
                                }
                            )
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }
                    else -> {
                        throw HttpException("Network Error")
                    }
                }
            }
        }
        // A 2xx body whose data field is null returns null, not an empty list.
        val data = response.call.body<BaseResponse<List<Appointments>?>>()
        data.data
    }

    /**
     * Same request pattern and error mapping as getUpcomingAppointments, apart from the service
     * call. The decoded data list is returned as it is and may be null.
     */
    override suspend fun getPendingAppointments(): List<Appointments>? =
        networkHandler.safeApiCall {
        val response: HttpResponse = homeService.getPendingAppointments()
        when (response.status.value) {
            in 200..299 -> {}
            else -> {
                when (response.status) {
                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        val msgBody = response.bodyAsText()
                        if (msgBody.isNotEmpty()) {
                            val jsonBody = JSONObject(msgBody)
                            throw ApiValidationErrorException(
                                message = when {
                                    jsonBody.has("message") -> {
                                        val message = jsonBody.optString("message")
                                        println("Got this error :: $message")
                                        message
                                    }

                                    else -> {
                                        "An unexpected error occurred!"
                                    }
                                }
                            )
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }
                    else -> {
                        throw HttpException("Network Error")
                    }
                }
            }
        }
        val data = response.call.body<BaseResponse<List<Appointments>?>>()
        data.data
    }

    /**
     * The result type is inferred from the block's last expression, which is the data of a
     * BaseResponse wrapping PagingData of Specializations. A fixed 0 is passed as the service
     * argument, and no search text is sent.
     */
    override suspend fun getSpecializations() =
        networkHandler.safeApiCall {
            val response = homeService.getSpecializations(0)
            // isSuccess() is Ktor's 2xx test, covering the same codes the other methods write as
            // 200..299.
            if (!response.status.isSuccess()) {
                when (response.status) {
                    // The 401 case comes first here, but each status matches at most one branch,
                    // so the order does not change the outcome.
                    HttpStatusCode.Unauthorized -> throw UnAuthorizedAccessException()
                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        val errorData = response.bodyAsText()

                        if (errorData.isNotEmpty()) {

                            // The error text is parsed into a JSONObject twice, once to test for
                            // the key and once to read it. Both parses use the same string, so
                            // they agree.
                            val message =
                                if (JSONObject(
                                        errorData
                                    ).has("message")
                                ) {
                                    val msg =
                                        JSONObject(
                                            errorData
                                        ).optString("message")
                                    println("Got this error :: $msg")
                                    msg
                                } else {
                                    "An unexpected error occurred!"
                                }
                            throw ApiValidationErrorException(message)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    else -> throw HttpException("Network Error")
                }

            }
            // Only the data field leaves the block. A 2xx response whose data is null gives a null
            // result.
            response.call.body<BaseResponse<PagingData<Specializations>?>>().data
        }

    // Emits (has more pages, total records, records); on any failure emits an empty result.
    override suspend fun getSpecializationsWithPagination(
        page: Int,
        searchValue: String?
    ): Flow<Triple<Boolean, Int?, List<Specializations>>> = flow {
        // Everything from the request to the emit is guarded. Unauthorized, validation, HTTP and
        // decoding failures all collapse into the single empty emission in the catch.
        try {

            // Sends the page and the optional search text to the same service method that
            // getSpecializations calls with its fixed argument.
            val response = homeService.getSpecializations(page, searchValue)
            if (!response.status.isSuccess()) {
                when (response.status) {
                    HttpStatusCode.Unauthorized -> throw UnAuthorizedAccessException()
                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        val errorData = response.bodyAsText()

                        if (errorData.isNotEmpty()) {

                            val message =
                                if (JSONObject(
                                        errorData
                                    ).has("message")
                                ) JSONObject(
                                    errorData
                                ).optString("message") else {
                                    "An unexpected error occurred!"
                                }
                            throw ApiValidationErrorException(message)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    else -> throw HttpException("Network Error")
                }

            }
            val res =
                response.call.body<BasePagingResponse<Specializations>>()
            // The page count is the ceiling of total divided by page size, and is computed only
            // when both fields are present. For example, 7 entries at 3 per page give ceil(2.33) =
            // 3. If either field is missing, it stays null. The ?: 0.0 defaults inside satisfy the
            // nullable types the repeated safe calls produce.
            val totalPages = if (res.data?.pagination?.total != null && res.data?.pagination?.pageSize != null) {
                if (res.data?.pagination?.pageSize != 0) {
                    ceil((res.data?.pagination?.total?.toDouble()
                        ?: 0.0) / (res.data?.pagination?.pageSize?.toDouble()
                        ?: 0.0)).toInt()
                } else {
                    0
                }
            } else {
                null
            }

            // With 3 pages, currentPage 2 gives true and currentPage 3 gives false. A null page
            // count becomes 0 and gives false for any current page of 0 or more.
            val hasMore =
                (res.data?.pagination?.currentPage ?: 0) < (totalPages
                    ?: 0)
            // The count element is the raw pagination total. It can be null on a 2xx response,
            // while the failure path reports 0.
            emit(
                Triple(
                    hasMore, res.data?.pagination?.total,
                    res.data?.records ?: emptyList()
                )
            )

        } catch (e: Exception) {
            // On any failure the collector gets one (false, 0, empty) value and no exception.
            emit(Triple(false, 0, emptyList()))
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Returns one page of past appointments as a flow. Its single emission tells whether another
     * page follows, gives the total count and lists the page's appointments.
     */
    override suspend fun getPastAppointments(page: Int): Flow<Triple<Boolean, Int?, List<Appointments>>> = flow {

        try {
            // The request is sent when the flow is collected, and it runs on the IO dispatcher
            // because of the flowOn at the end.
            val homeResponse = homeService.getPastAppointments(page)

            if (!homeResponse.status.isSuccess()) {

                when (homeResponse.status) {
                    HttpStatusCode.Unauthorized -> {

                        // This exception is caught below along with every other failure, so it
                        // does not leave the flow.
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        val errorResponse = homeResponse.bodyAsText()

                        if (errorResponse.isNotEmpty()) {
                            val jsonObject = JSONObject(errorResponse)

                            val message = if (jsonObject.has("message")) {
                                jsonObject.optString("message")
                            } else {
                                "An unexpected error occurred!"
                            }

                            throw ApiValidationErrorException(message)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    else -> throw HttpException("Network Error")
                }

            }

            // homeResponse.body decodes the same way that response.call.body does in the other
            // methods. A shape mismatch throws into the catch.
            val baseData = homeResponse.body<BasePagingResponse<Appointments>>()
            val total = baseData.data?.pagination?.total
            val pageSize = baseData.data?.pagination?.pageSize
            // For example, 12 past appointments at 5 per page give ceil(2.4) = 3 pages. A page
            // size of 0 gives 0 pages, and a missing field gives null.
            val totalPages = if (total != null && pageSize != null) {
                if (pageSize != 0) ceil(total.toDouble() / pageSize).toInt() else 0
            } else null

            // A missing current page counts as 0. A response with at least one page but no current
            // page therefore reports more data.
            val currentPg = baseData.data?.pagination?.currentPage ?: 0
            val hasMoreData = currentPg < (totalPages ?: 0)

            // Null records become an empty list, so the third element is never null.
            val doRecords = baseData.data?.records ?: listOf()

            emit(Triple(hasMoreData, total, doRecords))
        } catch (e: Exception) {

            // On any failure, including a 401, the collector gets (false, 0, empty) and no
            // exception.
            emit(Triple(false, 0, emptyList()))
            e.printStackTrace()

        }


    }.flowOn(Dispatchers.IO)

    /**
     * Decodes a BaseResponse of DoctorsResponse and returns its data. The explicit return passes
     * on whatever safeApiCall produces for the block.
     */
    override suspend fun getFavoriteDoctors(): DoctorsResponse? {
        return networkHandler.safeApiCall {
            val dataResponse: HttpResponse = homeService.getFavoriteDoctors()

            // Any code outside 2xx enters the mapping below before the body is decoded as the
            // doctors wrapper.
            if (!dataResponse.status.isSuccess()) {

                when (dataResponse.status) {
                    HttpStatusCode.Unauthorized -> {

                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        val errorResponse = dataResponse.bodyAsText()

                        if (errorResponse.isNotEmpty()) {
                            val jsonObject = JSONObject(errorResponse)

                            // When the key exists, its value is printed and used as the exception
                            // text. Otherwise the fixed fallback text is used.
                            val message = if (jsonObject.has("message")) {
                                val err = jsonObject.optString("message")
                                println("Got this error :: $err")
                                err

                            } else {
                                "An unexpected error occurred!"
                            }

                            throw ApiValidationErrorException(message)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    else -> throw HttpException("Network Error")
                }

            }

            // The type annotation on baseData picks the decode target for body(). Changing it
            // changes what the body is parsed into.
            val baseData: BaseResponse<DoctorsResponse?> = dataResponse.body()
            baseData.data
        }
    }

    /**
     * Same structure as getFavoriteDoctors. It returns the data list of Members from the wrapper,
     * which is null when the body carries no data.
     */
    override suspend fun getMembers(): List<Members>? {
        return networkHandler.safeApiCall {
            val dataResponse: HttpResponse = homeService.getMembers()

            if (!dataResponse.status.isSuccess()) {

                when (dataResponse.status) {
                    HttpStatusCode.Unauthorized -> {

                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        val errorResponse = dataResponse.bodyAsText()

                        if (errorResponse.isNotEmpty()) {
                            val jsonObject = JSONObject(errorResponse)

                            val message = if (jsonObject.has("message")) {
                                val err = jsonObject.optString("message")
                                println("Got this error :: $err")
                                err

                            } else {
                                "An unexpected error occurred!"
                            }

                            throw ApiValidationErrorException(message)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    else -> throw HttpException("Network Error")
                }

            }

            // Only the data field is returned, so a 2xx body with null data gives null.
            val baseData: BaseResponse<List<Members>?> = dataResponse.body()
            baseData.data
        }
    }

    /**
     * Deletes a member by id. The return type is inferred from the block's value: the body decoded
     * as Any? and returned without inspection.
     */
    override suspend fun deleteMember(memberId: String) =
        networkHandler.safeApiCall {
                // Declared without a value and assigned once after the status check, so it is only
                // set on a 2xx response.
                val responseData: Any?
                val res = homeService.deleteMember(memberId)
                // Unlike most methods here, the code is compared as an Int through .value rather
                // than as a status object.
                if (res.status.value !in 200..299){
                    when(res.status.value){
                        HttpStatusCode.Unauthorized.value ->{
                            throw UnAuthorizedAccessException()
                        }
                        HttpStatusCode.PaymentRequired.value, HttpStatusCode.UnprocessableEntity.value ->{
                            // An empty error body gets the fixed fallback text.
                            val body = res.bodyAsText()
                            // A non-empty 402 or 422 body must be a JSON object, or the JSONObject
                            // constructor throws JSONException instead of the validation
                            // exception.
                            if(body.isNotEmpty()){
                                val jobj = JSONObject(body)
                                val message = if(jobj.has("message")){
                                    jobj.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }else{
                                    "An unexpected error occurred!"
                                }
                                throw ApiValidationErrorException(message)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }
                        else ->{
                            throw HttpException("Network Error")
                        }
                    }
                }
                // Reached only on 2xx.
                responseData = res.call.body<Any?>()
                responseData
        }

    /**
     * Both identifiers go to the service as nullable strings, exactly as given. The block returns
     * the data list of MedicalHistory, which is null when the body carries none.
     */
    override suspend fun getMedicalHistory(
        memberId: String?,
        isMember: String?
    ) =
        networkHandler.safeApiCall {
                // Typed as the full wrapper, but only its data field leaves the block.
                val responseData: BaseResponse<List<MedicalHistory>?>
                val res = homeService.getMedHistory(memberId, isMember)
                if (res.status.value !in 200..299){
                    when(res.status.value){
                        HttpStatusCode.Unauthorized.value ->{
                            throw UnAuthorizedAccessException()
                        }
                        HttpStatusCode.PaymentRequired.value, HttpStatusCode.UnprocessableEntity.value ->{
                            val body = res.bodyAsText()
                            // As in deleteMember, an empty 402 or 422 body gets the fixed fallback
                            // text.
                            if(body.isNotEmpty()){
                                val jobj = JSONObject(body)
                                val message = if(jobj.has("message")){
                                    jobj.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }else{
                                    "An unexpected error occurred!"
                                }
                                throw ApiValidationErrorException(message)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }
                        else ->{
                            throw HttpException("Network Error")
                        }
                    }
                }
                // Assigned only after the status check has passed, so on this line the response is
                // always 2xx.
                responseData = res.call.body<BaseResponse<List<MedicalHistory>?>>()
                responseData.data
        }

    /**
     * Adds a medical history entry. The two identifiers and the three text fields go to the
     * service in this order, and the body comes back decoded as Any?.
     */
    override suspend fun addMedicalHistory(memberId: String?, isMember: String?, medical: String, date: String, remarks: String) =
        networkHandler.safeApiCall {
                // Declared first and assigned once, after the status has been checked.
                val responseData: Any?
                val res = homeService.addMedHistory(memberId, isMember, medical, date, remarks)
                if (res.status.value !in 200..299){
                    when(res.status.value){
                        HttpStatusCode.Unauthorized.value ->{
                            throw UnAuthorizedAccessException()
                        }
                        HttpStatusCode.PaymentRequired.value, HttpStatusCode.UnprocessableEntity.value ->{
                            val body = res.bodyAsText()
                            if(body.isNotEmpty()){
                                val jobj = JSONObject(body)
                                val message = if(jobj.has("message")){
                                    jobj.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }else{
                                    "An unexpected error occurred!"
                                }
                                throw ApiValidationErrorException(message)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }
                        else ->{
                            throw HttpException("Network Error")
                        }
                    }
                }
                responseData = res.call.body<Any?>()
                responseData
        }

    /**
     * Has the same shape as addMedicalHistory, with the entry id added. The service receives the
     * id as its last argument, after remarks.
     */
    override suspend fun editMedHistory(
        memberId: String?,
        isMember: String?,
        medical: String,
        date: String,
        remarks: String,
        id: String
    ) =
        networkHandler.safeApiCall {
                val responseData: Any?
                val res = homeService.editMedHistory(memberId, isMember, medical, date, remarks, id)
                // Any code outside 200..299 is mapped to one of the three exception types before
                // the body is decoded.
                if (res.status.value !in 200..299){
                    when(res.status.value){
                        HttpStatusCode.Unauthorized.value ->{
                            throw UnAuthorizedAccessException()
                        }
                        HttpStatusCode.PaymentRequired.value, HttpStatusCode.UnprocessableEntity.value ->{
                            val body = res.bodyAsText()
                            if(body.isNotEmpty()){
                                val jobj = JSONObject(body)
                                val message = if(jobj.has("message")){
                                    jobj.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }else{
                                    "An unexpected error occurred!"
                                }
                                throw ApiValidationErrorException(message)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }
                        else ->{
                            throw HttpException("Network Error")
                        }
                    }
                }
                responseData = res.call.body<Any?>()
                responseData
        }

    /**
     * Here isMember is a nullable Boolean, while the neighbouring medical-history calls take it as
     * a String. Both it and memberId are forwarded as given.
     */
    override suspend fun deleteMedHistory(
        memberId: String?,
        isMember: Boolean?
    ): Any? {
        return networkHandler.safeApiCall {
            val response = homeService.deleteMedHistory(
                memberId,
                isMember
            )
            // The test that follows, code < 200 || code >= 300, is the same 2xx check written as
            // two comparisons.
            val code = response.status.value
            if (code < 200 || code >= 300) {
                // An if/else chain takes the place of when. The branches and the exceptions they
                // throw match the other methods.
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    // A non-empty body is parsed for "message". An empty one throws the fallback
                    // text from the else on the same statement.
                    if (errorBody.isNotEmpty()) {
                        val jObjError = JSONObject(errorBody)
                        val eMessage = if (jObjError.has("message")) {
                            val message = jObjError.optString("message")
                            println("Got this error :: $message")
                            message
                        } else "An unexpected error occurred!"
                        throw ApiValidationErrorException(eMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            // On 2xx the body is decoded as Any? and becomes the block's value without any check
            // on its contents.
            response.body<Any?>()
        }
    }

    /**
     * Returns the data list of Allergy for the given identifiers. An error status never reaches
     * the decode on the last line of the block.
     */
    override suspend fun getAllergies(memberId: String?, isMember: String?): List<Allergy>? {
        return networkHandler.safeApiCall {

            val response = homeService.getAllergies(memberId, isMember)


            val code = response.status.value
            if (code < 200 || code >= 300) {
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jObjError = JSONObject(errorBody)
                        val eMessage = if (jObjError.has("message")) {
                            val message = jObjError.optString("message")
                            println("Got this error :: $message")
                            message
                        } else "An unexpected error occurred!"

                        throw ApiValidationErrorException(eMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            // Only the data field is returned. A null or absent list in a 2xx body gives null.
            response.body<BaseResponse<List<Allergy>?>>().data

        }
    }

    /**
     * agent, severity and remarks are forwarded after the two identifiers in that order, and the
     * body comes back decoded as Any?.
     */
    override suspend fun addAllergies(
        memberId: String?,
        isMember: String?,
        agent: String,
        severity: String,
        remarks: String
    ): Any? {
        return networkHandler.safeApiCall {

            val response = homeService.addAllergies(memberId, isMember, agent, severity, remarks)


            val code = response.status.value
            if (code < 200 || code >= 300) {
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jObjError = JSONObject(errorBody)
                        val eMessage = if (jObjError.has("message")) {
                            val message = jObjError.optString("message")
                            println("Got this error :: $message")
                            message
                        } else "An unexpected error occurred!"

                        throw ApiValidationErrorException(eMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            response.body<Any?>()

        }
    }

    /**
     * Same as addAllergies, with the allergy id added as the last service argument.
     */
    override suspend fun editAllergies(
        memberId: String?,
        isMember: String?,
        agent: String,
        severity: String,
        remarks: String,
        id: String
    ): Any? {
        return networkHandler.safeApiCall {

            val response = homeService.editAllergies(memberId, isMember, agent, severity, remarks, id)


            val code = response.status.value
            if (code < 200 || code >= 300) {
                if (response.status == HttpStatusCode.Unauthorized) {
                    throw UnAuthorizedAccessException()
                } else if (response.status == HttpStatusCode.PaymentRequired || response.status == HttpStatusCode.UnprocessableEntity) {
                    val errorBody = response.bodyAsText()
                    if (errorBody.isNotEmpty()) {
                        val jObjError = JSONObject(errorBody)
                        val eMessage = if (jObjError.has("message")) {
                            val message = jObjError.optString("message")
                            println("Got this error :: $message")
                            message
                        } else "An unexpected error occurred!"

                        throw ApiValidationErrorException(eMessage)
                    } else throw ApiValidationErrorException("An unexpected error occurred!")
                } else {
                    throw HttpException("Network Error")
                }
            }
            // Reached only for a 2xx status, because every branch of the error mapping above ends
            // in a throw.
            response.body<Any?>()

        }
    }

    // Runs each home service call through the network handler; non-2xx statuses are mapped to exceptions.
    override suspend fun deleteAllergies(allergyId: String): Any? =
        networkHandler.safeApiCall(
            apiCall = {
                val res = homeService.deleteAllergies(
                    allergyId
                )
                if (res.status.value !in (200..299)) {
                    // This when compares status objects directly. Its first branch handles 401.
                    when (res.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        // 422 is listed before 402 in this branch. The branch is chosen by
                        // equality with either status, so their order has no effect.
                        HttpStatusCode.UnprocessableEntity, HttpStatusCode.PaymentRequired -> {
                            val result: String = res.bodyAsText()
                            if (result.isNotEmpty()) {
                                val json = JSONObject(result)

                                // apply runs println with the string as this and then yields that
                                // same string, so the printed text and the exception text are
                                // identical.
                                val errorMsg: String =
                                    if (json.has("message")) json.optString("message").apply {
                                        println("Got this error :: $this")
                                    }
                                    else "An unexpected error occurred!"

                                throw ApiValidationErrorException(errorMsg)
                            }
                        }

                        else -> {
                            throw HttpException("Network Error")
                        }
                    }
                }

                res.body<Any?>()
            }
        )

    /**
     * Deletes a medication by id. It uses the same status mapping as deleteAllergies and returns
     * the body decoded as Any?.
     */
    override suspend fun deleteMedication(id: String): Any? =
        networkHandler.safeApiCall(
            apiCall = {
                val res = homeService.deleteMedication(id)
                if (res.status.value !in (200..299)) {
                    when (res.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.UnprocessableEntity, HttpStatusCode.PaymentRequired -> {
                            val result: String = res.bodyAsText()
                            if (result.isNotEmpty()) {
                                val json = JSONObject(result)

                                val errorMsg: String =
                                    if (json.has("message")) json.optString("message").apply {
                                        println("Got this error :: $this")
                                    }
                                    else "An unexpected error occurred!"

                                throw ApiValidationErrorException(errorMsg)
                            }
                        }

                        else -> {
                            throw HttpException("Network Error")
                        }
                    }
                }

                res.body<Any?>()
            }
        )

    /**
     * Books an appointment from the request object. The labelled return@safeApiCall gives the
     * lambda the data of the decoded BookAppointmentResponse wrapper. The declared Any? type hides
     * that model type from callers.
     */
    override suspend fun bookAppointment(appointmentReq: BookPhysicianRequest): Any? =
        networkHandler.safeApiCall(
            apiCall = {
                val res = homeService.bookAppointment(appointmentReq)
                if (res.status.value !in (200..299)) {
                    when (res.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.UnprocessableEntity, HttpStatusCode.PaymentRequired -> {
                            val result: String = res.bodyAsText()
                            if (result.isNotEmpty()) {
                                val json = JSONObject(result)

                                val errorMsg: String =
                                    if (json.has("message")) json.optString("message").apply {
                                        println("Got this error :: $this")
                                    }
                                    else "An unexpected error occurred!"

                                throw ApiValidationErrorException(errorMsg)
                            }
                        }

                        else -> {
                            throw HttpException("Network Error")
                        }
                    }
                }

                return@safeApiCall res.body<BaseResponse<BookAppointmentResponse?>>().data
            }
        )

    /**
     * Sends the update request and returns the whole body decoded as Any?, not a wrapper's data
     * field.
     */
    override suspend fun updateAppointment(appointmentReq: UpdateBookingRequest): Any? =
        networkHandler.safeApiCall(
            apiCall = {
                val res = homeService.updateAppointment(appointmentReq)
                if (res.status.value !in (200..299)) {
                    when (res.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.UnprocessableEntity, HttpStatusCode.PaymentRequired -> {
                            val result: String = res.bodyAsText()
                            if (result.isNotEmpty()) {
                                val json = JSONObject(result)

                                val errorMsg: String =
                                    if (json.has("message")) json.optString("message").apply {
                                        println("Got this error :: $this")
                                    }
                                    else "An unexpected error occurred!"

                                throw ApiValidationErrorException(errorMsg)
                            }
                        }

                        else -> {
                            throw HttpException("Network Error")
                        }
                    }
                }

                return@safeApiCall res.body<Any?>()
            }
        )

    /**
     * Both identifiers are forwarded as given. The block returns the UserData from the wrapper's
     * data field, or null when it is absent.
     */
    override suspend fun getProfileInfo(memberId: String?,isMember:String?): UserData? {
        return networkHandler.safeApiCall {
            val response = homeService.getProfileInfo(memberId,isMember)

            // Any code outside 200..299, including redirects, counts as a failure here.
            if (response.status.value !in 200..299) {
                when (response.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }
                    HttpStatusCode.PaymentRequired,HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body gets the fixed fallback text.
                        val errorMessage = response.bodyAsText()
                        if (errorMessage.isNotEmpty()) {
                            val jsonObject = JSONObject(errorMessage)

                            val mMessage = if (jsonObject.has("message")) {
                                val message = jsonObject.optString("message")
                                println("Got this error :: $message")
                                message
                            } else "An unexpected error occurred!"
                            // The message is passed by name, with the server's text or the
                            // fallback chosen just above.
                            throw ApiValidationErrorException(message = mMessage)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                    else -> {
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            response.body<BaseResponse<UserData?>>().data
        }
    }

    /**
     * Sends the update object and returns the UserData from the response's data field. The caller
     * gets the profile exactly as the response reports it.
     */
    override suspend fun updateUserProfileInfo(userInformation: UserUpdateInfo): UserData? {
        return networkHandler.safeApiCall {
            val response = homeService.updateUserProfileInfo(userInformation)

            if (response.status.value !in 200..299) {
                when (response.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }
                    HttpStatusCode.PaymentRequired,HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body gets the fixed fallback text.
                        val errorMessage = response.bodyAsText()
                        if (errorMessage.isNotEmpty()) {
                            val jsonObject = JSONObject(errorMessage)

                            val mMessage = if (jsonObject.has("message")) {
                                val message = jsonObject.optString("message")
                                println("Got this error :: $message")
                                message
                            } else "An unexpected error occurred!"
                            throw ApiValidationErrorException(message = mMessage)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                    else -> {
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            // The decode happens only after the status check, so an error body is never parsed as
            // UserData.
            response.body<BaseResponse<UserData?>>().data
        }
    }

    /**
     * Returns the data list of notifications, or null when a 2xx body carries none.
     */
    override suspend fun getNotification(): List<NotificationResponse>? {
        return networkHandler.safeApiCall {
            val response = homeService.getNotification()

            if (response.status.value !in 200..299) {
                when (response.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }
                    HttpStatusCode.PaymentRequired,HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body gets the fixed fallback text.
                        val errorMessage = response.bodyAsText()
                        if (errorMessage.isNotEmpty()) {
                            val jsonObject = JSONObject(errorMessage)

                            val mMessage = if (jsonObject.has("message")) {
                                val message = jsonObject.optString("message")
                                println("Got this error :: $message")
                                message
                            } else "An unexpected error occurred!"
                            throw ApiValidationErrorException(message = mMessage)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                    else -> {
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            response.body<BaseResponse<List<NotificationResponse>?>>().data
        }
    }

    /**
     * Returns the doctor filter data from the wrapper. It uses the same error mapping and fallback
     * text as the profile calls above.
     */
    override suspend fun getFilterDoc(): DoctorFilterResponse? {
        return networkHandler.safeApiCall {
            val response = homeService.getFilterDoc()

            if (response.status.value !in 200..299) {
                when (response.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }
                    HttpStatusCode.PaymentRequired,HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body gets the fixed fallback text.
                        val errorMessage = response.bodyAsText()
                        if (errorMessage.isNotEmpty()) {
                            val jsonObject = JSONObject(errorMessage)

                            val mMessage = if (jsonObject.has("message")) {
                                val message = jsonObject.optString("message")
                                println("Got this error :: $message")
                                message
                            } else "An unexpected error occurred!"
                            throw ApiValidationErrorException(message = mMessage)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                    else -> {
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            // Only the data field leaves the block.
            response.body<BaseResponse<DoctorFilterResponse?>>().data
        }
    }

    // Repository calls that upload an image and manage medication records, each sending its
    // request through the network handler and turning error responses into exceptions.
    override suspend fun uploadImage(
        imageRequest: UploadImageRequest,
        memberId: String?,
        isMember: String?
    ): Any? {
        return networkHandler.safeApiCall {
            // Sends the image request together with the two nullable identifiers, in that order.
            val result = homeService.uploadImage(
                imageRequest,
                memberId,
                isMember
            )

            if (result.status.value !in 200..299) {
                when (result.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body gets the fixed fallback text.
                        val errorBody = result.bodyAsText()
                        if (errorBody.isNotEmpty()) {
                            val jsonObject = JSONObject(errorBody)
                            val message = if (jsonObject.has("message")) {
                                jsonObject.optString("message").also {
                                    println("Got this error :: $it")
                                }
                            } else {
                                "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(message)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    else -> {
                        throw HttpException("Network Error")
                    }
                }
            }
            // The wrapper is decoded as UploadResponse and only its data is returned. The method's
            // Any? type hides that model from callers.
            val response: BaseResponse<UploadResponse?> = result.body()
            response.data
        }
    }

    /**
     * The four text fields are followed by the two identifiers in the service call. Keeping this
     * order matters because every parameter is a String or a nullable String, so a swap would
     * still compile.
     */
    override suspend fun addMedication(
        medication: String,
        started: String,
        status: String,
        remarks: String,
        memberId: String?,
        isMember: String?
    ): Any? {
        return networkHandler.safeApiCall {
            val result = homeService.addMedication(
                medication,
                started,
                status,
                remarks,
                memberId,
                isMember
            )

            if (result.status.value !in 200..299) {
                    when (result.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                            // An empty error body gets the fixed fallback text.
                            val errorBody = result.bodyAsText()
                            if (errorBody.isNotEmpty()) {
                                val jsonObject = JSONObject(errorBody)
                                val message = if (jsonObject.has("message")) {
                                    jsonObject.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                } else {
                                    "An unexpected error occurred!"
                                }
                                throw ApiValidationErrorException(message)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }

                        else -> {
                            throw HttpException("Network Error")
                        }
                    }
            }
            result.body<Any?>()
        }
    }

    /**
     * Here the medication id comes first, followed by the same fields as addMedication. The raw
     * body is returned as Any?.
     */
    override suspend fun editMedication(
        id: String,
        medication: String,
        started: String,
        status: String,
        remarks: String,
        memberId: String?,
        isMember: String?
    ): Any? {
        return networkHandler.safeApiCall {
            val result = homeService.editMedication(
                id,
                medication,
                started,
                status,
                remarks,
                memberId,
                isMember
            )

            if (result.status.value !in 200..299) {
                when (result.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        // An empty error body gets the fixed fallback text.
                        val errorBody = result.bodyAsText()
                        if (errorBody.isNotEmpty()) {
                            val jsonObject = JSONObject(errorBody)
                            val message = if (jsonObject.has("message")) {
                                jsonObject.optString("message").also {
                                    println("Got this error :: $it")
                                }
                            } else {
                                "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(message)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    else -> {
                        throw HttpException("Network Error")
                    }
                }
            }
            result.body<Any?>()
        }
    }

    /**
     * Returns the PagingData of MedicationRecord from the wrapper's data field. The declared type
     * is Any?, so callers must cast to use it.
     */
    override suspend fun getMedications(
        memberId: String?,
        isMember: String?
    ): Any? {
        return networkHandler.safeApiCall {
            // A fixed 0 is passed as the third service argument. The paged variant below passes
            // its page argument in this position.
            val result = homeService.getMedication(
                memberId,
                isMember,
                0
            )

            if (result.status.value !in 200..299) {
                    when (result.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                            // An empty error body gets the fixed fallback text.
                            val errorBody = result.bodyAsText()
                            if (errorBody.isNotEmpty()) {
                                val jsonObject = JSONObject(errorBody)
                                val message = if (jsonObject.has("message")) {
                                    jsonObject.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                } else {
                                    "An unexpected error occurred!"
                                }
                                throw ApiValidationErrorException(message)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }

                        else -> {
                            throw HttpException("Network Error")
                        }
                    }
            }
            // Only the data field of the decoded wrapper is returned.
            val response: BaseResponse<PagingData<MedicationRecord>?> = result.body()
            response.data
        }
    }

    /**
     * Returns one page of medication records as a flow. Its single emission tells whether another
     * page follows, gives the total and lists the page's records.
     */
    override suspend fun getMedicationWithPagination(
        memberId: String?,
        isMember: String?,
        page: Int
    ): Flow<Triple<Boolean, Int?, List<MedicationRecord>>> =
        flow {
            try {
                val response = homeService.getMedication(memberId, isMember, page)
                // One when covers success and failure. The 2xx range matches first and does
                // nothing, then come the integer codes for 401, 402 and 422, and every other code
                // is thrown as HttpException.
                when (response.status.value) {
                    in 200..299 -> {}
                    HttpStatusCode.Unauthorized.value -> throw UnAuthorizedAccessException()
                    HttpStatusCode.PaymentRequired.value, HttpStatusCode.UnprocessableEntity.value -> {
                        val json = response.bodyAsText()
                        if (json.isNotEmpty()) {
                            val jsonObject = JSONObject(json)
                            // The message is chosen inline: the server's "message" when present,
                            // otherwise the fixed fallback text.
                            throw ApiValidationErrorException(
                                if (jsonObject.has("message")) jsonObject.optString("message")
                                else "An unexpected error occurred!"
                            )
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                    else -> throw HttpException("Network Error")
                }
                // Decoded only after the when has let a 2xx status through. A shape mismatch
                // throws into the catch.
                val body = response.body<BasePagingResponse<MedicationRecord>>()
                // A page size of 0 yields 0 pages
                val totalPages = body.data?.pagination?.total?.let { total ->
                    body.data!!.pagination!!.pageSize?.let { pageSize ->
                        if (pageSize != 0) ceil(total.toDouble() / pageSize).toInt() else 0
                    }
                }
                // For example, 9 records at 4 per page give 3 pages, so currentPage 2 gives true
                // and currentPage 3 gives false.
                val isNextPageAvailable = (body.data?.pagination?.currentPage ?: 0) < (totalPages ?: 0)
                val total = body.data?.pagination?.total
                val medicationRecordList = body.data?.records ?: emptyList()
                emit(Triple(isNextPageAvailable, total, medicationRecordList))
            } catch (e: Exception) {
                // Any failure, including the mapped exceptions above, yields (false, 0, empty) and
                // does not reach the collector.
                emit(Triple(false, 0, emptyList()))
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)

    /**
     * Sends the page and the whole filter model to the service. It uses the same status mapping
     * and page count formula as getMedicationWithPagination.
     */
    override suspend fun getDoctorsAndSearch(
        page: Int,
        filterDataModel: DoctorFilterData
    ): Flow<Triple<Boolean, Int?, List<Doctors>>> =
        flow {
            try {
                // The request is sent only when the flow is collected, and it runs on
                // Dispatchers.IO because of flowOn.
                val response = homeService.getDoctorsAndSearch(page, filterDataModel)
                when (response.status.value) {
                    in 200..299 -> {}
                    HttpStatusCode.Unauthorized.value -> throw UnAuthorizedAccessException()
                    HttpStatusCode.PaymentRequired.value, HttpStatusCode.UnprocessableEntity.value -> {
                        val json = response.bodyAsText()
                        if (json.isNotEmpty()) {
                            val jsonObject = JSONObject(json)
                            throw ApiValidationErrorException(
                                if (jsonObject.has("message")) jsonObject.optString("message")
                                else "An unexpected error occurred!"
                            )
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }
                    else -> throw HttpException("Network Error")
                }
                val body = response.body<BasePagingResponse<Doctors>>()
                // A page size of 0 yields 0 pages
                val totalPages = body.data?.pagination?.total?.let { total ->
                    body.data!!.pagination!!.pageSize?.let { pageSize ->
                        if (pageSize != 0) ceil(total.toDouble() / pageSize).toInt() else 0
                    }
                }
                val isNextPageAvailable = (body.data?.pagination?.currentPage ?: 0) < (totalPages ?: 0)
                val total = body.data?.pagination?.total
                // This list holds the Doctors records from the response, or an empty list when
                // records is null.
                val medicationRecordList = body.data?.records ?: emptyList()
                emit(Triple(isNextPageAvailable, total, medicationRecordList))
            } catch (e: Exception) {
                emit(Triple(false, 0, emptyList()))
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)

    /**
     * Cancels attachments for the given request id. The when is used as an expression, so on 2xx
     * the body decoded as Any? becomes the block's value.
     */
    override suspend fun cancelAttachments(requestID: String): Any? {
        return networkHandler.safeApiCall {
            val response = homeService.cancelAttachments(requestID)

            // For a 2xx code, the first branch decodes and returns the body directly. Every other
            // code goes to the exception mapping.
            when (response.status.value) {
                in 200..299 -> response.call.body<Any?>()
                else -> {

                    when (response.status) {
                        HttpStatusCode.Unauthorized -> throw UnAuthorizedAccessException()
                        HttpStatusCode.UnprocessableEntity,
                        HttpStatusCode.PaymentRequired -> {
                            val rawError = response.bodyAsText()
                            // An empty 422 or 402 body throws with the fixed fallback text.
                            if (rawError.isNotEmpty()) {
                                val json = JSONObject(rawError)

                                val message = if (json.has("message")) {
                                    json.optString("message").also { println("Got this error :: $it") }
                                } else {
                                    "An unexpected error occurred!"
                                }

                                throw ApiValidationErrorException(message)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }
                        else -> throw HttpException("Network Error")
                    }

                    // Every branch above throws, so this is not reached
                    response.call.body<Any?>()
                }
            }

        }
    }

    /**
     * Same pattern as cancelAttachments: a 2xx code decodes the body as Any? inside the when, and
     * any other code is mapped to an exception.
     */
    override suspend fun deleteAttachmentDetails(id: String): Any? {
        return networkHandler.safeApiCall {
            val response = homeService.deleteAttachmentDetails(id)

            // The value of the 2xx branch is the block's result.
            when (response.status.value) {
                in 200..299 -> response.call.body<Any?>()
                else -> {

                    when (response.status) {
                        HttpStatusCode.Unauthorized -> throw UnAuthorizedAccessException()
                        HttpStatusCode.UnprocessableEntity,
                        HttpStatusCode.PaymentRequired -> {
                            val rawError = response.bodyAsText()
                            if (rawError.isNotEmpty()) {
                                val json = JSONObject(rawError)

                                val message = if (json.has("message")) {
                                    json.optString("message").also { println("Got this error :: $it") }
                                } else {
                                    "An unexpected error occurred!"
                                }

                                throw ApiValidationErrorException(message)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }
                        else -> throw HttpException("Network Error")
                    }

                    // Every branch above throws, so this is not reached
                    response.call.body<Any?>()
                }
            }

        }
    }

    /**
     * Returns the attachments list from the wrapper's data field on 2xx, or null when a 2xx body
     * carries none.
     */
    override suspend fun getProfileAttachments(memberId: String?, isMember: Boolean?): List<Attachments>? {
        return networkHandler.safeApiCall {
            val response = homeService.getProfileAttachments(isMember, memberId)

            // The 2xx branch decodes and returns directly, so the whole when is the block's value.
            when (response.status.value) {
                in 200..299 -> response.call.body<BaseResponse<List<Attachments>?>>().data
                else -> {

                    when (response.status) {
                        HttpStatusCode.Unauthorized -> throw UnAuthorizedAccessException()
                        HttpStatusCode.UnprocessableEntity,
                        HttpStatusCode.PaymentRequired -> {
                            val rawError = response.bodyAsText()
                            if (rawError.isNotEmpty()) {
                                val json = JSONObject(rawError)

                                val message = if (json.has("message")) {
                                    json.optString("message").also { println("Got this error :: $it") }
                                } else {
                                    "An unexpected error occurred!"
                                }

                                throw ApiValidationErrorException(message)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }
                        else -> throw HttpException("Network Error")
                    }

                    // Every branch above throws, so this is not reached
                    response.call.body<BaseResponse<List<Attachments>?>>().data
                }
            }

        }
    }

    /**
     * The nullable patientID is forwarded as given. The data list of VitalsList is returned on
     * 2xx.
     */
    override suspend fun getVital(patientID: String?): List<VitalsList>? {
        return networkHandler.safeApiCall {
            val response = homeService.getVital(patientID)

            // On a 2xx code the first branch decodes and returns the list. The else branch only
            // throws.
            when (response.status.value) {
                in 200..299 -> response.call.body<BaseResponse<List<VitalsList>?>>().data
                else -> {

                    when (response.status) {
                        HttpStatusCode.Unauthorized -> throw UnAuthorizedAccessException()
                        HttpStatusCode.UnprocessableEntity,
                        HttpStatusCode.PaymentRequired -> {
                            val rawError = response.bodyAsText()
                            if (rawError.isNotEmpty()) {
                                val json = JSONObject(rawError)

                                val message = if (json.has("message")) {
                                    json.optString("message").also { println("Got this error :: $it") }
                                } else {
                                    "An unexpected error occurred!"
                                }

                                throw ApiValidationErrorException(message)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }
                        else -> throw HttpException("Network Error")
                    }

                    // Every branch above throws, so this is not reached
                    response.call.body<BaseResponse<List<VitalsList>?>>().data
                }
            }

        }
    }

    // Calls the home service for payment methods, doctor like and unlike, and payment proof upload.
    // Each override wraps its remote call in the network handler and maps failed responses
    // to the app's exceptions.
    override suspend fun getPaymentMethods(requestID: String?, doctorId: String) = networkHandler.safeApiCall {
        // doctorId is passed first and the nullable requestID second.
        val response = homeService.getPaymentMethods(doctorId, requestID)
        if (response.status.value !in 200..299) {
            when(response.status) {
                HttpStatusCode.Unauthorized -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                    val responseString = response.bodyAsText()
                    // An empty body gets the fixed fallback text.
                    if (!responseString.isEmpty()) {
                        val obj = JSONObject(responseString)
                        // The message starts as the fallback text and is replaced only when the
                        // key exists, so the exception text is never left unset.
                        var message: String = "An unexpected error occurred!"
                        if (obj.has("message")) {
                            message = obj.optString("message")
                            println("Got this error :: $message")
                        }
                        throw ApiValidationErrorException(message)
                    }
                    throw ApiValidationErrorException("An unexpected error occurred!")
                }
                else -> {
                    throw HttpException(
                        message = "Network Error",
                    )
                }
            }
        }
        // The inferred result is the PayMethods data from the wrapper, or null when a 2xx body
        // carries none.
        response.body<BaseResponse<PayMethods?>>().data
    }

    /**
     * Marks a doctor as liked. The body is decoded as Any? and returned without a check on its
     * contents.
     */
    override suspend fun likeDoctor(doctorId: String): Any? = networkHandler.safeApiCall {
        val response = homeService.likeDoctor(doctorId)
        if (response.status.value !in 200..299) {
            when(response.status) {
                HttpStatusCode.Unauthorized -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                    val responseString = response.bodyAsText()
                    if (!responseString.isEmpty()) {
                        val obj = JSONObject(responseString)
                        var message: String = "An unexpected error occurred!"
                        if (obj.has("message")) {
                            message = obj.optString("message")
                            println("Got this error :: $message")
                        }
                        throw ApiValidationErrorException(message)
                    }
                    throw ApiValidationErrorException("An unexpected error occurred!")
                }
                else -> {
                    throw HttpException(
                        message = "Network Error",
                    )
                }
            }
        }
        response.body<Any?>()
    }

    /**
     * Mirrors likeDoctor, but calls the service's unLikeDoctor. It uses the same mapping and
     * returns the raw body.
     */
    override suspend fun unlikeDoctor(doctorId: String): Any? = networkHandler.safeApiCall {
        val response = homeService.unLikeDoctor(doctorId)
        if (response.status.value !in 200..299) {
            when(response.status) {
                HttpStatusCode.Unauthorized -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                    val responseString = response.bodyAsText()
                    if (!responseString.isEmpty()) {
                        val obj = JSONObject(responseString)
                        var message: String = "An unexpected error occurred!"
                        if (obj.has("message")) {
                            message = obj.optString("message")
                            println("Got this error :: $message")
                        }
                        throw ApiValidationErrorException(message)
                    }
                    throw ApiValidationErrorException("An unexpected error occurred!")
                }
                else -> {
                    throw HttpException(
                        message = "Network Error",
                    )
                }
            }
        }
        response.body<Any?>()
    }

    /**
     * The request object and the optional file go to the service together, and a null file is
     * forwarded as null.
     */
    override suspend fun uploadPaymentProof(savePaymentProofRequest: SavePaymentProofRequest, file: File?): Any? = networkHandler.safeApiCall {
        val response = homeService.uploadPaymentProof(savePaymentProofRequest, file)
        if (response.status.value !in 200..299) {
            when(response.status) {
                HttpStatusCode.Unauthorized -> {
                    throw UnAuthorizedAccessException()
                }
                HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {

                    val responseString = response.bodyAsText()
                    if (!responseString.isEmpty()) {
                        val obj = JSONObject(responseString)
                        var message: String = "An unexpected error occurred!"
                        if (obj.has("message")) {
                            message = obj.optString("message")
                            println("Got this error :: $message")
                        }
                        throw ApiValidationErrorException(message)
                    }
                    throw ApiValidationErrorException("An unexpected error occurred!")
                }
                else -> {
                    throw HttpException(
                        message = "Network Error",
                    )
                }
            }
        }
        // Returns the data of the SavePaymentProofResponse wrapper, although the declared type is
        // Any?.
        response.body<BaseResponse<SavePaymentProofResponse?>>().data
    }

    /**
     * Passes requestId and patientID in that order. The booking details are returned from the
     * wrapper's data field.
     */
    override suspend fun appointmentEditDetails(
        requestId: String,
        patientID: String
    ): BookingDetailsResponse? {
        return networkHandler.safeApiCall {
            val result = homeService.appointmentEditDetails(
                requestId,
                patientID
            )
            // The 2xx branch is empty. The else branch is itself a when on the status object, and
            // each of its branches throws.
            when (result.status.value) {
                in 200..299 -> {
                }// Http code 2xx
                else -> when (result.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired,
                    HttpStatusCode.UnprocessableEntity -> {//422
                        // ApiValidationErrorException
                        val errorContent = result.bodyAsText()
                        if (errorContent.isNotEmpty()) {
                            val JObjs = JSONObject(errorContent)
                            val errorMessage = when {
                                JObjs.has("message") -> {
                                    JObjs.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }

                                else -> "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(errorMessage)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    else -> {
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            // Reached only on 2xx. The block returns the wrapper's data, which may be null.
            result.call.body<BaseResponse<BookingDetailsResponse?>>().data
        }
    }

    /**
     * Passes doctorID and then patientID. The block returns the UserRequestCount from the
     * wrapper's data field.
     */
    override suspend fun getPendingCount(
        doctorID: String,
        patientID: String
    ): UserRequestCount? {
        return networkHandler.safeApiCall {
            // The status check below runs before any decode, so an error body is never parsed as a
            // count.
            val result = homeService.getPendingCount(
                doctorID,
                patientID
            )
            when (result.status.value) {
                in 200..299 -> {
                }// Http code 2xx
                else -> when (result.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired,
                    HttpStatusCode.UnprocessableEntity -> {//422
                        // ApiValidationErrorException
                        val errorContent = result.bodyAsText()
                        if (errorContent.isNotEmpty()) {
                            val JObjs = JSONObject(errorContent)
                            val errorMessage = when {
                                JObjs.has("message") -> {
                                    JObjs.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }

                                else -> "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(errorMessage)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    else -> {
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            result.call.body<BaseResponse<UserRequestCount?>>().data
        }
    }

    /**
     * Returns the profile details for one doctor from the wrapper's data field. It uses the same
     * error mapping as getPendingCount.
     */
    override suspend fun doctorProfileDetails(
        doctorId: String
    ): DoctorProfileDetails? {
        return networkHandler.safeApiCall {
            val result = homeService.doctorProfileDetails(doctorId)
            when (result.status.value) {
                in 200..299 -> {
                }// Http code 2xx
                else -> when (result.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired,
                    HttpStatusCode.UnprocessableEntity -> {//422
                        // ApiValidationErrorException
                        val errorContent = result.bodyAsText()
                        if (errorContent.isNotEmpty()) {
                            val JObjs = JSONObject(errorContent)
                            val errorMessage = when {
                                JObjs.has("message") -> {
                                    JObjs.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }

                                else -> "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(errorMessage)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    else -> {
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            // Reached only on 2xx, after the nested when has had a chance to throw.
            result.call.body<BaseResponse<DoctorProfileDetails?>>().data
        }
    }

    /**
     * isMember goes to the service first and patientID second, both nullable and forwarded as
     * given.
     */
    override suspend fun getInsurances(
        isMember: String?,
        patientID: String?
    ): GetInsuranceResponse? {
        return networkHandler.safeApiCall {
            // Any code outside 2xx throws before the body is decoded as GetInsuranceResponse.
            val result = homeService.getInsurances(isMember, patientID)
            when (result.status.value) {
                in 200..299 -> {
                }// Http code 2xx
                else -> when (result.status) {
                    HttpStatusCode.Unauthorized -> {
                        throw UnAuthorizedAccessException()
                    }

                    HttpStatusCode.PaymentRequired,
                    HttpStatusCode.UnprocessableEntity -> {//422
                        // ApiValidationErrorException
                        val errorContent = result.bodyAsText()
                        if (errorContent.isNotEmpty()) {
                            val JObjs = JSONObject(errorContent)
                            val errorMessage = when {
                                JObjs.has("message") -> {
                                    JObjs.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }

                                else -> "An unexpected error occurred!"
                            }
                            throw ApiValidationErrorException(errorMessage)
                        }
                        throw ApiValidationErrorException("An unexpected error occurred!")
                    }

                    else -> {
                        throw HttpException(message = "Network Error")
                    }
                }
            }
            result.call.body<BaseResponse<GetInsuranceResponse?>>().data
        }
    }

    // Insurance add/update calls and the HMO lookup, each running its service call through the
    // network handler and checking the response status.
    override suspend fun addAndUpdateHmos(addInsuranceRequest: GetInsuranceResponse): UploadResponse? {
        // let names the response for the check and the decode. The range 200 until 300 leaves out
        // 300, so it matches the same codes as 200..299.
        return networkHandler.safeApiCall(apiCall = {
            homeService.addAndUpdateHmos(addInsuranceRequest).let { response ->
                if (response.status.value !in 200 until 300) {
                    when (response.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.PaymentRequired,
                        HttpStatusCode.UnprocessableEntity -> {
                            val errorBody = response.bodyAsText()
                            // An empty error body gets the fixed fallback text.
                            if (errorBody.isNotEmpty()) {
                                val jsonObject = JSONObject(errorBody)
                                val errorMessage =
                                    if (jsonObject.has("message")) {
                                        val error = jsonObject.optString("message")
                                        println("Got this error :: $error")
                                        error
                                    } else {
                                        "An unexpected error occurred!"
                                    }

                                throw ApiValidationErrorException(errorMessage)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }

                        else -> throw HttpException("Network Error")
                    }
                }
                // The data of the UploadResponse wrapper is the value of the let, and so of the
                // whole lambda.
                response.body<BaseResponse<UploadResponse?>>().data
            }
        })
    }

    /**
     * Takes the same GetInsuranceResponse request type as addAndUpdateHmos and only calls a
     * different service method.
     */
    override suspend fun addAndUpdatePhilInsurances(addInsuranceRequest: GetInsuranceResponse): UploadResponse? {
        return networkHandler.safeApiCall(apiCall = {
            homeService.addAndUpdatePhilInsurances(addInsuranceRequest).let { response ->
                if (response.status.value !in 200 until 300) {
                    when (response.status) {
                        HttpStatusCode.Unauthorized -> {
                            throw UnAuthorizedAccessException()
                        }

                        HttpStatusCode.PaymentRequired,
                        HttpStatusCode.UnprocessableEntity -> {
                            val errorBody = response.bodyAsText()
                            // An empty error body gets the fixed fallback text.
                            if (errorBody.isNotEmpty()) {
                                val jsonObject = JSONObject(errorBody)
                                val errorMessage =
                                    if (jsonObject.has("message")) {
                                        val error = jsonObject.optString("message")
                                        println("Got this error :: $error")
                                        error
                                    } else {
                                        "An unexpected error occurred!"
                                    }

                                throw ApiValidationErrorException(errorMessage)
                            }
                            throw ApiValidationErrorException("An unexpected error occurred!")
                        }

                        else -> throw HttpException("Network Error")
                    }
                }
                // Reached only on 2xx. It returns the wrapper's data, or null.
                response.body<BaseResponse<UploadResponse?>>().data
            }
        })
    }

    /**
     * Returns the HMO list from the wrapper's data field. It uses the same let-based status check
     * as the two insurance calls above.
     */
    override suspend fun getHmo(): List<HmoData>? {
        return networkHandler.safeApiCall(
            apiCall = {
                homeService.getHmo().let { response ->
                    if (response.status.value !in 200 until 300) {
                        when (response.status) {
                            HttpStatusCode.Unauthorized -> {
                                throw UnAuthorizedAccessException()
                            }

                            HttpStatusCode.PaymentRequired,
                            HttpStatusCode.UnprocessableEntity -> {
                                val errorBody = response.bodyAsText()
                                // An empty error body gets the fixed fallback text.
                                if (errorBody.isNotEmpty()) {
                                    val jsonObject = JSONObject(errorBody)
                                    val errorMessage =
                                        if (jsonObject.has("message")) {
                                            val error = jsonObject.optString("message")
                                            println("Got this error :: $error")
                                            error
                                        } else {
                                            "An unexpected error occurred!"
                                        }

                                    throw ApiValidationErrorException(errorMessage)
                                }
                                throw ApiValidationErrorException("An unexpected error occurred!")
                            }

                            else -> throw HttpException("Network Error")
                        }
                    }


                    // The decoded list, possibly null, is the value of the let and so the result
                    // handed to safeApiCall.
                    response.body<BaseResponse<List<HmoData>?>>().data
                }
            })
    }
}
