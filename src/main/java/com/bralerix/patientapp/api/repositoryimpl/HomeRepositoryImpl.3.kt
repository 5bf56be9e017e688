package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.BasePagingResponse
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.PagingData
import com.bralerix.patientapp.model.Specializations
import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import kotlin.math.ceil

class HomeRepositoryImpl @Inject constructor(
    private val networkHandler: NetworkHandler,
    private val homeService: HomeService,
) : HomeRepository {

    override suspend fun getSpecializations() =
        networkHandler.safeApiCall {
            val response = homeService.getSpecializations(0)
            if (!response.status.isSuccess()) {
                when (response.status) {
                    // Only 401, 402 and 422 are mapped separately; any other non-success status
                    // becomes HttpException.
                    HttpStatusCode.Unauthorized -> throw UnAuthorizedAccessException()
                    HttpStatusCode.PaymentRequired, HttpStatusCode.UnprocessableEntity -> {
                        val errorData = response.bodyAsText()

                        if (errorData.isNotEmpty()) {

                            // A body that is not a JSON object makes JSONObject throw
                            // JSONException instead of ApiValidationErrorException. If the body
                            // has no "message" key, the generic text is used.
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
                    }

                    else -> throw HttpException("Network Error")
                }

            }
            // The data field is nullable, so a successful call can still return null.
            response.call.body<BaseResponse<PagingData<Specializations>?>>().data
        }

    // Emits (has more pages, total records, records); on any failure emits an empty result.
    override suspend fun getSpecializationsWithPagination(
        page: Int,
        searchValue: String?
    ): Flow<Triple<Boolean, Int?, List<Specializations>>> = flow {
        try {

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
                    }

                    else -> throw HttpException("Network Error")
                }

            }
            val res =
                response.call.body<BasePagingResponse<Specializations>>()
            // Null when total or page size is missing; 0 when page size is 0, which avoids
            // dividing by zero. Otherwise it rounds up, so 45 records at 10 per page gives 5
            // pages.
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

            // A missing current page counts as 0, and an unknown page count counts as 0, which
            // makes it false. For example, page 4 of 5 gives true and page 5 of 5 gives false.
            val hasMore =
                (res.data?.pagination?.currentPage ?: 0) < (totalPages
                    ?: 0)
            emit(
                Triple(
                    hasMore, res.data?.pagination?.total,
                    res.data?.records ?: emptyList()
                )
            )

        } catch (e: Exception) {
            // The UnAuthorizedAccessException, ApiValidationErrorException and HttpException
            // thrown above are also caught here, so callers get this empty result instead of them.
            emit(Triple(false, 0, emptyList()))
            e.printStackTrace()
        }
    }.flowOn(Dispatchers.IO)
}
