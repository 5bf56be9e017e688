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
import com.bralerix.patientapp.model.DoctorsResponse
import com.bralerix.patientapp.model.Members
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject

class HomeRepositoryImpl(
    private val networkHandler: NetworkHandler,
    private val homeService: HomeService
) : HomeRepository {

    /**
     * Emits exactly one Triple per collection: whether more pages follow, the total item count
     * (null when the server omits it), and this page's records.
     */
    override suspend fun getPastAppointments(page: Int): Flow<Triple<Boolean, Int?, List<Appointments>>> = flow {

        try {
            val homeResponse = homeService.getPastAppointments(page)

            if (!homeResponse.status.isSuccess()) {

                when (homeResponse.status) {
                    HttpStatusCode.Unauthorized -> {

                        throw UnAuthorizedAccessException()
                    }

                    // For 402 and 422 the server's "message" field becomes the exception text. If
                    // that field is absent, a generic message is used.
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
                    }

                    else -> throw HttpException("Network Error")
                }

            }

            // A successful status goes straight to paging parsing. Null pagination or null records
            // fall back below.
            val baseData = homeResponse.body<BasePagingResponse<Appointments>>()
            val total = baseData.data?.pagination?.total
            val pageSize = baseData.data?.pagination?.pageSize
            val totalPages = if (total != null && pageSize != null) {
                // Example: total 45 with pageSize 20 gives ceil(2.25) = 3 pages. A pageSize of 0
                // gives 0 pages, so there is no division by zero.
                if (pageSize != 0) ceil(total.toDouble() / pageSize).toInt() else 0
            } else null

            val currentPg = baseData.data?.pagination?.currentPage ?: 0
            // A missing page count counts as 0 pages, so paging stops. With 3 pages, currentPage 2
            // means more data and currentPage 3 does not.
            val hasMoreData = currentPg < (totalPages ?: 0)

            val doRecords = baseData.data?.records ?: listOf()

            emit(Triple(hasMoreData, total, doRecords))
        } catch (e: Exception) {

            // Every failure, including the exceptions thrown above, ends up here. The collector
            // gets (false, 0, empty) instead of an error, so it stops asking for pages.
            emit(Triple(false, 0, emptyList()))
            e.printStackTrace()

        }


    }.flowOn(Dispatchers.IO)

    override suspend fun getFavoriteDoctors(): DoctorsResponse? {
        // The request and status handling run inside networkHandler.safeApiCall, so the exceptions
        // thrown here go to it rather than to the caller directly.
        return networkHandler.safeApiCall {
            val dataResponse: HttpResponse = homeService.getFavoriteDoctors()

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
                    }

                    else -> throw HttpException("Network Error")
                }

            }

            val baseData: BaseResponse<DoctorsResponse?> = dataResponse.body()
            // The result may be null when the response carries no data.
            baseData.data
        }
    }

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
                    }

                    else -> throw HttpException("Network Error")
                }

            }

            val baseData: BaseResponse<List<Members>?> = dataResponse.body()
            // The result may be null when the response carries no member list.
            baseData.data
        }
    }

}
