/*
 * Builds and sends the app's server calls for appointments, doctors, members, the medical record,
 * profile and insurance, and returns each raw HttpResponse without reading it. The only state is
 * the injected Ktor HttpClient. No call depends on another or needs a set order. Most methods send
 * a URL-encoded form through submitForm. A few use GET with the values in the path or query
 * string. The multipart uploads pass the request's FormBuilder to a helper object that adds the
 * parts. All paths are relative, so the injected client has to supply the host.
 */
package com.bralerix.patientapp.api.services

import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.DoctorFilterData
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.model.SavePaymentProofRequest
import com.bralerix.patientapp.model.UpdateBookingRequest
import com.bralerix.patientapp.model.UploadImageRequest
import com.bralerix.patientapp.model.UserUpdateInfo
import com.bralerix.patientapp.utils.DateUtils

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitForm
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Parameters

import java.io.File

import javax.inject.Inject

/**
 * Injectable, stateless wrapper. Every method is a suspend call that returns once the response
 * arrives, and status codes and bodies are left for the caller to check.
 */
class HomeService @Inject constructor(
    private val client: HttpClient
) {

    /**
     * Unlike the other paths, this one starts with a slash. Under standard relative-URL resolution
     * it therefore replaces any path part of a base URL instead of being added to it.
     */
    suspend fun getAppVersion(): HttpResponse {
        return client.get("/appVersion")
    }

    suspend fun getUpcomingAppointments(): HttpResponse {
        return client.get("appointments/appointment_upcoming")
    }

    suspend fun getPendingAppointments(): HttpResponse {
        return client.get("appointments/appointment_pending")
    }

    /**
     * The page value is sent as a form field. Because Kotlin's toString on a null Int gives
     * "null", an explicit null arrives at the server as the text "null", not as 0.
     */
    suspend fun getPastAppointments(
        page: Int? = 0
    ): HttpResponse {
        return client.submitForm(
            url = "appointments/appointment_past", formParameters = Parameters.build {
                append("page", page.toString())
            }
        )
    }

    /**
     * The page size is fixed at 20 here, while the doctor-order and doctor searches below use 10.
     * searchKey is left out when the value is null, but an empty string is still sent as an empty
     * searchKey.
     */
    suspend fun getSpecializations(
        page: Int,
        searchValue: String? = null
    ): HttpResponse {
        return client.submitForm(
            url = "specialization/paginate",
            formParameters = Parameters.Companion.build {
                append("page", "$page")
                append("pageSize", "20")
                if (searchValue != null) {
                    append("searchKey", searchValue)
                }
            }
        )
    }

    /**
     * The page goes into the query string instead of a form. A null page gives "page=null", the
     * same as in getPastAppointments.
     */
    suspend fun getFavoriteDoctors(
        page: Int? = 0
    ): HttpResponse {
        return client.get("physicians/view?page=$page")
    }

    suspend fun getMembers(): HttpResponse {
        return client.get("members/getMembers")
    }

    /**
     * The server key here is "memberID" with capital letters, which is not the same as the
     * "patientID" key that the record methods use for a member.
     */
    suspend fun deleteMember(
        memberId: String
    ): HttpResponse {
        return client.submitForm(
            url = "members/delete",
            formParameters = Parameters.Companion.build {
                append("memberID", memberId)
            }
        )
    }

    /**
     * This has the same shape as getSpecializations, but the page size is 10 and the optional
     * search field is named "searchValue" instead of "searchKey".
     */
    suspend fun getDocOrders(
        page: Int,
        searchValue: String? = null
    ): HttpResponse {
        return client.submitForm(
            url = "doctorsorders/view2",
            formParameters = Parameters.Companion.build {
                append("page", "$page")
                append("pageSize", "10")
                if (searchValue != null) {
                    append("searchValue", searchValue)
                }
            }
        )
    }

    /**
     * With a null filter, the form carries only page, pageSize=10 and isSearching=0.
     */
    suspend fun getDoctorsAndSearch(
        page: Int,
        filterDataModel: DoctorFilterData?
    ): HttpResponse {
        return client.submitForm(
            url = "searchdoctor/searchdoctors", formParameters = Parameters.build {
                append("page", "$page")
                append("pageSize", "10")
                // isSearching is "1" only when a filter exists and its flag is exactly true. A
                // null filter or a null flag both send "0".
                append(
                    "isSearching",
                    if (filterDataModel?.isSearching == true) {
                        "1"
                    } else {
                        "0"
                    }
                )
                // Each optional filter is added only when it is non-null. For city, speciality,
                // affiliation and hmo, both the nested object and its id must be non-null. Their
                // ids go out under keys that differ from the field names, for example city.cityID
                // becomes "searchcityID".
                filterDataModel?.let {
                    it.searchname?.let { searchname ->
                        append("searchname", searchname)
                    }

                    it.city?.let { city ->
                        city.cityID?.let { id ->
                            append("searchcityID", id)
                        }
                    }

                    it.speciality?.let { speciality ->
                        speciality.spID?.let { id ->
                            append("searchspID", id)
                        }
                    }

                    it.affiliation?.let { affiliation ->
                        affiliation.affiliationID?.let { id ->
                            append("searchaffiliationID", id)
                        }
                    }

                    it.hmo?.let { hmo ->
                        hmo.hmoID?.let { id ->
                            append("hmoID", id)
                        }
                    }

                    // These flags and price bounds are passed as text straight from the filter
                    // object, with no check on range or format.
                    it.searchonlineStatus?.let { searchonlineStatus ->
                        append("searchonlineStatus", searchonlineStatus)
                    }

                    it.searchValue?.let { searchValue ->
                        append("searchValue", searchValue)
                    }
                    it.hasClinicVisit?.let { hasClinicVisit ->
                        append("hasClinicVisit", hasClinicVisit)
                    }
                    it.hasEconsult?.let { hasEconsult ->
                        append("hasEconsult", hasEconsult)
                    }
                    it.minValuePHP?.let { minValuePHP ->
                        append("minValuePHP", minValuePHP)
                    }
                    it.maxValuePHP?.let { maxValuePHP ->
                        append("maxValuePHP", maxValuePHP)
                    }
                }
            }
        )
    }

    /**
     * Both arguments are optional and a null one is left out of the form entirely. A call with no
     * arguments therefore sends an empty form. memberId goes out as "patientID".
     */
    suspend fun getMedHistory(
        memberId: String? = null,
        isMember: String? = null
    ): HttpResponse {
        return client.submitForm(
            url = "medical_history/get", formParameters = Parameters.Companion.build {
                memberId?.let {
                    append("patientID", it)
                }
                isMember?.let {
                    append("isMember", it)
                }
            }
        )
    }


    /**
     * The optional member fields follow getMedHistory, so they are left out when null. The three
     * record fields are always sent as given, including empty strings.
     */
    suspend fun addMedHistory(
        memberId: String? = null,
        isMember: String? = null,
        medical: String,
        date: String,
        remarks: String
    ): HttpResponse {
        return client.submitForm(
            url = "medical_history/add", formParameters = Parameters.Companion.build {
                memberId?.let {
                    append("patientID", it)
                }
                isMember?.let {
                    append("isMember", it)
                }
                append("medical", medical)
                append("date", date)
                append("remarks", remarks)
            }
        )
    }

    /**
     * This is the same form as addMedHistory plus the record "id" at the end. Every value besides
     * the optional member pair is required.
     */
    suspend fun editMedHistory(
        memberId: String? = null,
        isMember: String? = null,
        medical: String,
        date: String,
        remarks: String,
        id: String
    ): HttpResponse {
        return client.submitForm(
            url = "medical_history/edit", formParameters = Parameters.Companion.build {
                memberId?.let {
                    append("patientID", it)
                }
                isMember?.let {
                    append("isMember", it)
                }
                append("medical", medical)
                append("date", date)
                append("remarks", remarks)
                append("id", id)
            }
        )
    }

    /**
     * Despite the parameter name, memberId is sent as the record "id", and a null becomes "".
     * isMember is a Boolean here, so the form gets "true", "false" or "null".
     */
    suspend fun deleteMedHistory(
        memberId: String? = null,
        isMember: Boolean? = false
    ): HttpResponse {
        return client.submitForm(
            url = "medical_history/delete", formParameters = Parameters.Companion.build {
                append("id", memberId ?: "")
                append("isMember", isMember.toString())
            }
        )
    }

    /**
     * The allergy fetch uses the same key rules as getMedHistory: "patientID" and "isMember" are
     * each left out when null.
     */
    suspend fun getAllergies(
        memberId: String? = null,
        isMember: String? = null
    ): HttpResponse {
        return client.submitForm(
            url = "allergies/get", formParameters = Parameters.Companion.build {
                memberId?.let {
                    append("patientID", it)
                }
                isMember?.let {
                    append("isMember", it)
                }
            }
        )
    }

    /**
     * The optional member fields are left out when null. agent, severity and remarks are always
     * sent.
     */
    suspend fun addAllergies(
        memberId: String? = null,
        isMember: String? = null,
        agent: String,
        severity: String,
        remarks: String
    ): HttpResponse {
        return client.submitForm(
            url = "allergies/add", formParameters = Parameters.Companion.build {
                memberId?.let {
                    append("patientID", it)
                }
                isMember?.let {
                    append("isMember", it)
                }
                append("agent", agent)
                append("severity", severity)
                append("remarks", remarks)
            }
        )
    }

    /**
     * This matches addAllergies and adds the allergy "id" to pick the record to change.
     */
    suspend fun editAllergies(
        memberId: String? = null,
        isMember: String? = null,
        agent: String,
        severity: String,
        remarks: String,
        id: String
    ): HttpResponse {
        return client.submitForm(
            url = "allergies/edit", formParameters = Parameters.Companion.build {
                memberId?.let {
                    append("patientID", it)
                }
                isMember?.let {
                    append("isMember", it)
                }
                append("agent", agent)
                append("severity", severity)
                append("remarks", remarks)
                append("id", id)
            }
        )
    }

    /**
     * The only key is "id". No member or patient field is sent.
     */
    suspend fun deleteAllergies(
        allergyId: String
    ): HttpResponse {
        return client.submitForm(
            url = "allergies/delete",
            formParameters = Parameters.Companion.build { append("id", allergyId) }
        )
    }

    /**
     * The patient id goes into the query string as it is, and the parameter is left off entirely
     * when null.
     */
    suspend fun getVital(
        patientID: String?
    ): HttpResponse {
        return if (patientID != null) {
            client.get("vitals/get?patientID=$patientID")
        } else {
            client.get("vitals/get")
        }
    }

    /**
     * The keys follow the same rule as getMedHistory, so with both arguments null the profile
     * request carries no fields.
     */
    suspend fun getProfileInfo(
        memberId: String?,
        isMember: String?
    ): HttpResponse {
        return client.submitForm(
            url = "profile/view", formParameters = Parameters.Companion.build {
                memberId?.let {
                    append("patientID", it)
                }
                isMember?.let {
                    append("isMember", it)
                }
            }
        )
    }

    /**
     * When userInformation is null, the builder block adds nothing and an empty form is posted to
     * the update endpoint.
     */
    suspend fun updateUserProfileInfo(userInformation: UserUpdateInfo?): HttpResponse {
        return client.submitForm(
            url = "profile/update", formParameters = Parameters.Companion.build {
                // The text fields from fields through cityID are always present, with "" standing
                // in for null, so the server always receives those keys. This works because append
                // returns Unit, so the elvis branch runs only when the value itself is null.
                userInformation?.let { userUpdateInfo ->
                    userUpdateInfo.fields?.let { fields ->
                        append("fields", fields)
                    } ?: append("fields", "")

                    userUpdateInfo.fname?.let { fname ->
                        append("fname", fname)
                    } ?: append("fname", "")

                    userUpdateInfo.mname?.let { mname ->
                        append("mname", mname)
                    } ?: append("mname", "")

                    userUpdateInfo.lname?.let { lname ->
                        append("lname", lname)
                    } ?: append("lname", "")

                    userUpdateInfo.suffix?.let { suffix ->
                        append("suffix", suffix)
                    } ?: append("suffix", "")

                    // A null birthDate is passed to the converter as "". If the converter returns
                    // null, the raw birthDate is sent as it is, and if that is also null the value
                    // is "".
                    val birthDate =
                        DateUtils.convertToServerFormat(userUpdateInfo.birthDate ?: "")
                            ?: userUpdateInfo.birthDate ?: ""

                    val sex = userUpdateInfo.sex

                    append("birthDate", birthDate)

                    append("sex", sex ?: "")

                    append("civilStatus", userUpdateInfo.civilStatus ?: "")
                    append("occupation", userUpdateInfo.occupation ?: "")
                    append("bloodType", userUpdateInfo.bloodType ?: "")
                    append("street", userUpdateInfo.street ?: "")
                    append("provinceID", userUpdateInfo.provinceID ?: "")
                    append("barangayID", userUpdateInfo.barangayID ?: "")
                    append("cityID", userUpdateInfo.cityID ?: "")

                    // The two images and patientID are only sent when they are non-null, so for
                    // these keys, absent and empty are not the same thing.
                    userUpdateInfo.citizenImage?.let { image ->
                        append("citizenImage", image)
                    }

                    userUpdateInfo.pwdImage?.let { image ->
                        append("pwdImage", image)
                    }

                    userUpdateInfo.patientID?.let {
                        append("patientID", it)
                    }
                }
            }
        )
    }

    /**
     * The body is multipart, not URL-encoded, so that image data can be sent next to the id
     * fields.
     */
    suspend fun uploadImage(
        imageRequest: UploadImageRequest,
        memberId: String?,
        isMember: String?
    ): HttpResponse {
        return client.post("profile/update_file") {
            setBody(
                MultiPartFormDataContent(
                    formData {
                        // All parts come from UploadImageFormData, which receives memberId
                        // and isMember as they are, nulls included.
                        UploadImageFormData(memberId, isMember, imageRequest)(this)
                    }
                )
            )
        }
    }

    suspend fun getNotification(): HttpResponse {
        return client.get("cloudpxmessages/get_notification")
    }

    suspend fun getFilterDoc(): HttpResponse {
        return client.get("searchdoctor/searchFilterData")
    }

    /**
     * Only the page number is sent. The patient is not named in the form.
     */
    suspend fun getBillingHistory(page: Int): HttpResponse {
        return client.submitForm(
            url = "profile/getPatientBillings", formParameters = Parameters.Companion.build {
                append("page", page.toString())
            }
        )
    }

    /**
     * Unlike getMedHistory, both member keys are always sent here, as "" when null, together with
     * the page.
     */
    suspend fun getMedication(
        memberId: String?,
        isMember: String?,
        page: Int
    ): HttpResponse {
        return client.submitForm(
            url = "medications/get", formParameters = Parameters.Companion.build {
                append("patientID", memberId ?: "")
                append("isMember", isMember ?: "")
                append("page", page.toString())
            }
        )
    }

    /**
     * patientID turns a null into "", but isMember uses toString, so a null isMember is sent as
     * "null", not "".
     */
    suspend fun addMedication(
        medication: String,
        started: String,
        status: String,
        remarks: String,
        memberId: String? = null,
        isMember: String? = null
    ): HttpResponse {
        return client.submitForm(
            url = "medications/add", formParameters = Parameters.Companion.build {
                append("medication", medication)
                append("started", started)
                append("status", status)
                append("remarks", remarks)
                append("patientID", memberId ?: "")
                append("isMember", isMember.toString())
            }
        )
    }

    /**
     * The member fields are handled as in addMedication. "id" picks the medication record to
     * replace.
     */
    suspend fun editMedication(
        id: String,
        medication: String,
        started: String,
        status: String,
        remarks: String,
        memberId: String? = null,
        isMember: String? = null
    ): HttpResponse {
        return client.submitForm(
            url = "medications/edit", formParameters = Parameters.Companion.build {
                append("id", id)
                append("medication", medication)
                append("started", started)
                append("status", status)
                append("remarks", remarks)
                append("patientID", memberId ?: "")
                append("isMember", isMember.toString())
            }
        )
    }

    suspend fun deleteMedication(
        id: String
    ): HttpResponse {
        return client.submitForm(
            url = "medications/delete", formParameters = Parameters.Companion.build {
                append("id", id)
            }
        )
    }

    /**
     * The order of the parameters is the reverse of most methods in this class, and isMember is a
     * Boolean that is sent as "true", "false" or "null".
     */
    suspend fun getProfileAttachments(
        isMember: Boolean? = false,
        memberId: String? = null
    ): HttpResponse {
        return client.submitForm(
            url = "profile/getAttachments_post", formParameters = Parameters.Companion.build {
                append("patientID", memberId ?: "")
                append("isMember", isMember.toString())
            }
        )
    }

    /**
     * The booking is sent as multipart. The parts come from BookAppointmentFormDataBuilder, which
     * is applied to the FormBuilder inside formData before the body is set.
     */
    suspend fun bookAppointment(appointment: BookPhysicianRequest): HttpResponse {
        return client.post("appointments/save") {
            val formDataBuilder = formData {
                BookAppointmentFormDataBuilder(appointment)(this)
            }
            setBody(MultiPartFormDataContent(formDataBuilder))
        }
    }

    /**
     * The update is sent as multipart, like bookAppointment, but with its own builder and
     * endpoint.
     */
    suspend fun updateAppointment(appointment: UpdateBookingRequest): HttpResponse {
        return client.post("appointments/update") {
            val formDataBuilder = formData {
                UpdateAppointmentFormDataBuilder(appointment)(this)
            }
            setBody(MultiPartFormDataContent(formDataBuilder))
        }
    }

    /**
     * The request id is posted to the appointment cancel endpoint.
     */
    suspend fun cancelAttachments(requestID: String): HttpResponse {
        return client.submitForm(
            url = "appointments/cancel", formParameters = Parameters.Companion.build {
                append("requestID", requestID)
            }
        )
    }

    /**
     * A single attachment detail is removed by its "id".
     */
    suspend fun deleteAttachmentDetails(id: String): HttpResponse {
        return client.submitForm(
            url = "appointments/delete_attachment_detail", formParameters = Parameters.Companion.build {
                append("id", id)
            }
        )
    }

    /**
     * requestID is always present in the form, and an empty string stands in for a missing
     * request.
     */
    suspend fun getPaymentMethods(
        doctorID: String,
        requestID: String? = null
    ): HttpResponse {
        return client.submitForm(
            url = "physicians/econsultPaymentMethods",
            formParameters = Parameters.Companion.build {
                append("doctorID", doctorID)
                append("requestID", requestID ?: "")
            }
        )
    }

    /**
     * The like call sends the doctor under "id", while unLikeDoctor sends the same value under the
     * lowercase key "doctorid".
     */
    suspend fun likeDoctor(doctorID: String): HttpResponse {
        return client.submitForm(
            url = "appointments/add_physician", formParameters = Parameters.Companion.build {
                append("id", doctorID)
            }
        )
    }

    suspend fun unLikeDoctor(doctorID: String): HttpResponse {
        return client.submitForm(
            url = "appointments/remove", formParameters = Parameters.Companion.build {
                append("doctorid", doctorID)
            }
        )
    }

    /**
     * The file may be null, and it is handed to PaymentProofFormData with the request fields to
     * build the multipart parts.
     */
    suspend fun uploadPaymentProof(
        savePaymentProofRequest: SavePaymentProofRequest,
        file: File?
    ): HttpResponse {
        return client.post("appointments/save_proof_payment") {
            val formDataBuilder = formData {
                PaymentProofFormData(
                    savePaymentProofRequest,
                    file
                )(this)
            }
            setBody(MultiPartFormDataContent(formDataBuilder))
        }
    }

    /**
     * Both ids are required and are sent under "requestID" and "patientID".
     */
    suspend fun appointmentEditDetails(
        requestID: String,
        patientID: String
    ): HttpResponse {
        return client.submitForm(
            url = "appointments/edit", formParameters = Parameters.Companion.build {
                append("requestID", requestID)
                append("patientID", patientID)
            }
        )
    }

    /**
     * This posts the doctor and patient ids to the endpoint that returns pending appointment
     * requests for that pair.
     */
    suspend fun getPendingCount(
        doctorID: String,
        patientID: String
    ): HttpResponse {
        return client.submitForm(
            url = "physicians/getPendingAppointmentRequests",
            formParameters = Parameters.Companion.build {
                append("doctorID", doctorID)
                append("patientID", patientID)
            }
        )
    }

    /**
     * The doctor id is sent under the generic key "id".
     */
    suspend fun doctorProfileDetails(doctorId: String): HttpResponse {
        return client.submitForm(
            url = "doctor/profile", formParameters = Parameters.Companion.build {
                append("id", doctorId)
            }
        )
    }

    suspend fun getHmo(): HttpResponse {
        return client.get("profile/get_hmos")
    }

    /**
     * The argument order here is isMember then patientID, and each is left out when null.
     */
    suspend fun getInsurances(
        isMember: String?,
        patientID: String?
    ): HttpResponse {
        return client.submitForm(
            url = "profile/insurances", formParameters = Parameters.Companion.build {
                isMember?.let {
                    append("isMember", it)
                }
                patientID?.let {
                    append("patientID", it)
                }
            }
        )
    }

    /**
     * This uses the same GetInsuranceResponse type as addAndUpdatePhilInsurances. Only the builder
     * and the endpoint decide which insurance record the server updates.
     */
    suspend fun addAndUpdateHmos(insuranceRequest: GetInsuranceResponse): HttpResponse {
        return client.post("profile/updateInsuranceHmo") {
            val formDataBuilder = formData {
                HmoFormDataBuilder(insuranceRequest)(this)
            }
            setBody(MultiPartFormDataContent(formDataBuilder))
        }
    }

    /**
     * This is the counterpart of addAndUpdateHmos. The same request type goes through
     * PhilFormDataBuilder and is posted to the separate update endpoint.
     */
    suspend fun addAndUpdatePhilInsurances(insuranceRequest: GetInsuranceResponse): HttpResponse {
        return client.post("profile/updateInsurancePhilhealth") {
            val formDataBuilder = formData {
                PhilFormDataBuilder(insuranceRequest)(this)
            }
            setBody(MultiPartFormDataContent(formDataBuilder))
        }
    }

}
