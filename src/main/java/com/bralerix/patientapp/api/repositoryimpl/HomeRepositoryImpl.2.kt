package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.model.BasePagingResponse
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.BillingHistoryResponse
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject

class HomeRepositoryImpl(
        private val networkHandler : NetworkHandler,
        private val homeService : HomeService
) : HomeRepository {

    // Emits (has more pages, total count, records); on any failure emits an empty result instead.
    override suspend fun getBillingHistory(page: Int): Flow<Triple<Boolean, Int?, List<BillingHistoryResponse>>> =
        flow {
            // The request and decoding run upstream on Dispatchers.IO because of the flowOn below,
            // while collectors receive results in their own context.
            try {
                val response: HttpResponse =
                        homeService.getBillingHistory(
                                page
                        )
                // Any 2xx status skips the error mapping and the body is decoded as a page.
                when (response.status.value) {
                    in 200..299 -> {}
                    else -> {
                        when (response.status) {
                            HttpStatusCode.PaymentRequired,
                            HttpStatusCode.UnprocessableEntity -> {
                                val msgBody = response.bodyAsText()
                                if (msgBody.isNotEmpty()) {
                                    // A non-JSON error body makes this constructor throw, and the
                                    // catch below turns that into the empty result as well.
                                    val jsonBody = JSONObject(msgBody)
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
                            }
                            // Unauthorized has its own exception type, so callers can tell it
                            // apart from other HTTP failures.
                            HttpStatusCode.Unauthorized -> {
                                throw UnAuthorizedAccessException()
                            }
                            else -> {
                                throw HttpException("Network Error")
                            }
                        }
                    }
                }
                val data = response.call.body<BasePagingResponse<BillingHistoryResponse>>()
                val totalCount = data.data?.pagination?.total
                val pageCount = data.data?.pagination?.pageSize
                val lastPage = if (totalCount != null && pageCount != null) {
                    // Pages are rounded up so a partial last page still counts; for example, a
                    // total of 45 with pageSize 20 gives ceil(2.25) = 3. A pageSize of 0 yields 0,
                    // so no further page is reported.
                    if (pageCount != 0) Math.ceil(
                            totalCount.toDouble() /
                                    pageCount.toDouble()
                    ).toInt()
                    else 0
                } else {
                    null
                }
                // More pages exist when currentPage < lastPage, so page 2 of 3 gives true and page
                // 3 of 3 gives false. When pagination is missing, both sides become 0 and the
                // result is false.
                emit(
                        Triple(
                                (data.data?.pagination?.currentPage ?: 0) < (lastPage ?: 0),
                                totalCount,
                                data.data?.records ?: emptyList()
                        )
                )
            } catch (e: Exception) {
                // On failure the total is 0 rather than null, so the count alone does not separate
                // a failure from an empty history.
                emit(Triple(false, 0, emptyList()))
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)

    /**
     * Exceptions thrown in this block go to networkHandler.safeApiCall, and the status mapping is
     * the same as in getBillingHistory.
     */
    override suspend fun getUpcomingAppointments(): List<Appointments>? =
        networkHandler.safeApiCall {
        val response: HttpResponse = homeService.getUpcomingAppointments()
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
        // The decoded data may be null, and it is returned as is rather than replaced by an empty
        // list.
        val data = response.call.body<BaseResponse<List<Appointments>?>>()
        data.data
    }

    /**
     * This uses the same status mapping and null handling as getUpcomingAppointments, against the
     * pending endpoint.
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
}
