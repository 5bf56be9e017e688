package com.bralerix.patientapp.api.repositoryimpl

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.model.BaseResponse
import com.bralerix.patientapp.model.MedicalHistory
import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import org.json.JSONObject

/**
 * Every call runs inside networkHandler.safeApiCall and maps HTTP status the same way: 401 becomes
 * UnAuthorizedAccessException, 402 and 422 become ApiValidationErrorException, and any other
 * non-2xx status becomes HttpException.
 */
class HomeRepositoryImpl(private val networkHandler: NetworkHandler, private val homeService: HomeService) : HomeRepository {

    override suspend fun deleteMember(memberId: String) =
        networkHandler.safeApiCall {
                val responseData: Any?
                val res = homeService.deleteMember(memberId)
                // Only 200 to 299 count as success, so 1xx and 3xx responses that reach here also
                // end up as HttpException.
                if (res.status.value !in 200..299){
                    when(res.status.value){
                        // 401 is checked before any body is read, so its body is never parsed.
                        HttpStatusCode.Unauthorized.value ->{
                            throw UnAuthorizedAccessException()
                        }
                        HttpStatusCode.PaymentRequired.value, HttpStatusCode.UnprocessableEntity.value ->{
                            // An empty error body falls through to reading the response body.
                            val body = res.bodyAsText()
                            if(body.isNotEmpty()){
                                // A body that is not a JSON object makes JSONObject throw
                                // JSONException instead of ApiValidationErrorException.
                                val jobj = JSONObject(body)
                                // If the object has no "message" key, the caller still gets
                                // ApiValidationErrorException, with a fixed fallback text.
                                val message = if(jobj.has("message")){
                                    jobj.optString("message").also {
                                        println("Got this error :: $it")
                                    }
                                }else{
                                    "An unexpected error occurred!"
                                }
                                throw ApiValidationErrorException(message)
                            }
                        }
                        else ->{
                            // Other error bodies are discarded, so callers see only "Network
                            // Error" here.
                            throw HttpException("Network Error")
                        }
                    }
                }
                // Reached on 2xx, and also on 402 or 422 with an empty body, where that empty
                // response is read as if it had succeeded.
                responseData = res.call.body<Any?>()
                responseData
        }

    /**
     * Same status mapping as deleteMember, but a 2xx body is decoded as BaseResponse.
     */
    override suspend fun getMedicalHistory(
        memberId: String,
        isMember: String
    ) =
        networkHandler.safeApiCall {
                val responseData: BaseResponse<List<MedicalHistory>?>
                val res = homeService.getMedHistory(memberId, isMember)
                if (res.status.value !in 200..299){
                    when(res.status.value){
                        HttpStatusCode.Unauthorized.value ->{
                            throw UnAuthorizedAccessException()
                        }
                        HttpStatusCode.PaymentRequired.value, HttpStatusCode.UnprocessableEntity.value ->{
                            val body = res.bodyAsText()
                            // As in deleteMember, an empty 402 or 422 body skips the throw and
                            // reaches the typed decode below.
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
                        }
                        else ->{
                            throw HttpException("Network Error")
                        }
                    }
                }
                responseData = res.call.body<BaseResponse<List<MedicalHistory>?>>()
                // Only the data field is returned, so a successful response with no data yields
                // null and the wrapper's other fields are dropped.
                responseData.data
        }

    /**
     * Returns the 2xx body untyped; callers must cast it themselves.
     */
    override suspend fun addMedicalHistory(memberId: String, isMember: String, medical: String, date: String, remarks: String) =
        networkHandler.safeApiCall {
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
                        }
                        else ->{
                            throw HttpException("Network Error")
                        }
                    }
                }
                responseData = res.call.body<Any?>()
                responseData
        }

    override suspend fun editMedHistory(
        memberId: String,
        isMember: String,
        medical: String,
        date: String,
        remarks: String,
        id: String
    ) =
        networkHandler.safeApiCall {
                val responseData: Any?
                val res = homeService.editMedHistory(memberId, isMember, medical, date, remarks, id)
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
                        }
                        else ->{
                            throw HttpException("Network Error")
                        }
                    }
                }
                responseData = res.call.body<Any?>()
                responseData
        }


}
