package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.chat.model.VersionResponse
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.BasePagingResponse
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.Orders
import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import javax.inject.Inject
import kotlin.math.ceil

class HomeRepositoryImpl @Inject constructor(
    private val networkHandler: NetworkHandler,
    private val homeService: HomeService,
) : HomeRepository {

    /**
     * Emits exactly one Triple: whether another page follows, the total item count from
     * pagination, and the page's records.
     */
    override suspend fun getDocOrders(
        page: Int,
        searchValue: String?
    ): Flow<Triple<Boolean, Int?, List<Orders>>> =
        flow {
            try {
                val response = homeService.getDocOrders(page, searchValue)

                // The status is checked before decoding, so error bodies are never parsed as a
                // paging response.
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
                                }
                                throw ApiValidationErrorException(errorMessage)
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
                val data: BasePagingResponse<Orders> = response.call.body()
                val totalItems = data.data?.pagination?.total
                val itemsPerPage = data.data?.pagination?.pageSize
                val totalPages = if (totalItems != null && itemsPerPage != null) {
                    // Rounds up so a partial last page counts, e.g. 45 items at 10 per page gives
                    // 5 pages; a page size of 0 gives 0 pages, so nextPage is false.
                    if (itemsPerPage != 0) ceil(totalItems.toDouble() / itemsPerPage).toInt() else 0
                } else {
                    null
                }
                // More pages remain while the current page is below the total page count
                val nextPage = (data.data?.pagination?.currentPage ?: 0) < (totalPages ?: 0)
                // Missing pagination or records yields false and an empty list rather than
                // failing.
                emit(Triple(nextPage, totalItems, data.data?.records ?: emptyList()))
            } catch (e: Exception) {
                // Every failure, including unauthorized and validation errors, is turned into this
                // empty result, so collectors cannot tell it apart from an empty list.
                emit(Triple(false, 0, emptyList()))
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)

    /**
     * Fetches the app version information from the backend.
     */
    override suspend fun getAppVersion(): VersionResponse? =
        networkHandler.safeApiCall {
            val response = homeService.getAppVersion()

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
                                println("Got this error :: $errorMessage")
                            }
                            throw ApiValidationErrorException(errorMessage)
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
            // Null when the response carries no data field.
            val data: BaseResponse<VersionResponse?> = response.call.body()
            data.data
        }

}
