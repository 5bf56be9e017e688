package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.model.BasePagingResponse
import com.bralerix.patientapp.model.DoctorFilterData
import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.model.MedicationRecord
import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import kotlin.math.ceil

class HomeRepositoryImpl(
    private val homeService: HomeService
) : HomeRepository {

    /**
     * Emits exactly one Triple of (next page available, total count, records), with the request
     * and parsing run on Dispatchers.IO.
     */
    override suspend fun getMedicationWithPagination(
        memberId: String,
        isMember: String,
        page: Int
    ): Flow<Triple<Boolean, Int?, List<MedicationRecord>>> =
        flow {
            try {
                val response = homeService.getMedication(memberId, isMember, page)
                when (response.status.value) {
                    in 200..299 -> {}
                    HttpStatusCode.Unauthorized.value -> throw UnAuthorizedAccessException()
                    HttpStatusCode.PaymentRequired.value, HttpStatusCode.UnprocessableEntity.value -> {
                        val json = response.bodyAsText()
                        if (json.isNotEmpty()) {
                            val jsonObject = JSONObject(json)
                            // Uses the body's "message" when present; any other non-empty body
                            // gets a generic message.
                            throw ApiValidationErrorException(
                                if (jsonObject.has("message")) jsonObject.optString("message")
                                else "An unexpected error occurred!"
                            )
                        }
                    }
                    else -> throw HttpException("Network Error")
                }
                val body = response.body<BasePagingResponse<MedicationRecord>>()
                // A page size of 0 yields 0 pages
                val totalPages = body.data?.pagination?.total?.let { total ->
                    body.data!!.pagination!!.pageSize?.let { pageSize ->
                        if (pageSize != 0) ceil(total.toDouble() / pageSize).toInt() else 0
                    }
                }
                // Example: total 45 and page size 10 give 5 pages, so current page 4 has a next
                // page and page 5 does not. A missing total or page size counts as 0 pages.
                val isNextPageAvailable = (body.data?.pagination?.currentPage ?: 0) < (totalPages ?: 0)
                // On success this stays null when the response has no total, unlike the 0 emitted
                // on failure.
                val total = body.data?.pagination?.total
                val medicationRecordList = body.data?.records ?: emptyList()
                emit(Triple(isNextPageAvailable, total, medicationRecordList))
            } catch (e: Exception) {
                // Any exception from the call, status check or parsing ends here, including those
                // thrown above, so collectors get one (false, 0, empty list) item rather than an
                // error.
                emit(Triple(false, 0, emptyList()))
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)

    /**
     * Same status handling and page math as getMedicationWithPagination, for doctor results.
     */
    override suspend fun getDoctorsAndSearch(
        page: Int,
        filterDataModel: DoctorFilterData
    ): Flow<Triple<Boolean, Int?, List<Doctors>>> =
        flow {
            try {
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
                // Example: total 45 and page size 10 give 5 pages, so current page 4 has a next
                // page and page 5 does not.
                val isNextPageAvailable = (body.data?.pagination?.currentPage ?: 0) < (totalPages ?: 0)
                val total = body.data?.pagination?.total
                val medicationRecordList = body.data?.records ?: emptyList()
                emit(Triple(isNextPageAvailable, total, medicationRecordList))
            } catch (e: Exception) {
                // Every failure, including the exceptions thrown above, is reported as no next
                // page, total 0 and no records.
                emit(Triple(false, 0, emptyList()))
                e.printStackTrace()
            }
        }.flowOn(Dispatchers.IO)

}
