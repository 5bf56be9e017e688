/*
 * Declares the suspend operations an implementing class must supply for doctor favourites and
 * search, booking, orders, payments, vitals, notifications, family members, medical records,
 * profile, insurance and app version lookups. Single-call methods return Any?, which callers must
 * cast and null-check. The paged lists instead return a Flow of Triple<Boolean, Int?, List<T>> for
 * the page number passed in. Every method is suspend and lists the same four exceptions. Those
 * describe the call itself, not errors raised later while a returned Flow is collected. Many
 * record methods take a nullable memberId and isMember pair, whose order and types differ between
 * methods.
 */
package com.bralerix.patientapp.api.repository

import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.NoInternetConnectionException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.model.BillingHistoryResponse
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.DoctorFilterData
import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.model.GetInsuranceResponse
import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.model.Orders
import com.bralerix.patientapp.model.SavePaymentProofRequest
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.model.UpdateBookingRequest
import com.bralerix.patientapp.model.UploadImageRequest
import com.bralerix.patientapp.model.UserUpdateInfo

import java.io.File

import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

@Singleton
interface HomeRepository {


    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * No argument identifies a user, so any per-user scoping has to come from state the
     * implementation holds.
     */
    suspend fun getFavoriteDoctors(): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Takes only the doctor id, as unlikeDoctor does. The outcome of liking twice or unliking an
     * unliked doctor is left to the implementation.
     */
    suspend fun likeDoctor(doctorId: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun unlikeDoctor(doctorId: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Takes no page or search value. getSpecializationsWithPagination is the paged counterpart
     * with typed results.
     */
    suspend fun getSpecializations(): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * The call suspends and then returns a Flow. Each emitted Triple pairs a Boolean and a
     * nullable Int with a list of Doctors. Exceptions thrown inside the Flow surface from collect,
     * not from this call, so the collecting code needs its own handling.
     */
    suspend fun getDoctorsAndSearch(page: Int, filterDataModel: DoctorFilterData): Flow<Triple<Boolean, Int?, List<Doctors>>>

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Takes a BookPhysicianRequest, while updateAppointment takes an UpdateBookingRequest, so the
     * two requests cannot be passed to the wrong method.
     */
    suspend fun bookAppointment(appointmentReq: BookPhysicianRequest): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun updateAppointment(appointmentReq: UpdateBookingRequest): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * searchValue is nullable, so callers may leave out a search term, while page is required on
     * every call.
     */
    suspend fun getDocOrders(page: Int, searchValue: String?): Flow<Triple<Boolean, Int?, List<Orders>>>

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Only this appointment list is paged and typed. The upcoming and pending lists below take no
     * arguments and return untyped results.
     */
    suspend fun getPastAppointments(page: Int): Flow<Triple<Boolean, Int?, List<Appointments>>>

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun getUpcomingAppointments(): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun getPendingAppointments(): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Two String ids in a row, so a swapped requestId and patientID still compiles.
     */
    suspend fun appointmentEditDetails(requestId: String, patientID: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun cancelAttachments(requestID: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * file is nullable, so implementations must accept a proof request that arrives without a
     * file.
     */
    suspend fun uploadPaymentProof(savePaymentProofRequest: SavePaymentProofRequest, file: File?): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * requestID may be null but doctorId may not, so the signature allows a lookup by doctor
     * alone.
     */
    suspend fun getPaymentMethods(requestID: String?, doctorId: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * patientID is nullable here, unlike the required ids in getPendingCount.
     */
    suspend fun getVital(patientID: String?): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun getNotification(): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Both ids are required Strings, and passing them in the wrong order still compiles.
     */
    suspend fun getPendingCount(
        doctorID: String,
        patientID: String
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun doctorProfileDetails(
        doctorId: String
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun deleteAttachmentDetails(id: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun getMembers(): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * memberId is required here, whereas the record methods below take memberId as nullable.
     */
    suspend fun deleteMember(memberId: String): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Medication methods put memberId and isMember last, while the history and allergy methods put
     * them first. All of these are Strings, so a misordered call still compiles.
     */
    suspend fun addMedication(
        medication: String,
        started: String,
        status: String,
        remarks: String,
        memberId: String?,
        isMember: String?
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Takes the record id first, then the same fields as addMedication in the same order.
     */
    suspend fun editMedication(
        id: String,
        medication: String,
        started: String,
        status: String,
        remarks: String,
        memberId: String?,
        isMember: String?
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun deleteMedication(
        id: String
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Untyped and unpaged. getMedicationWithPagination is the paged form, which returns typed
     * MedicationRecord lists.
     */
    suspend fun getMedications(
        memberId: String?,
        isMember: String?
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * memberId and isMember come first here, and date is a String whose format the signature does
     * not fix.
     */
    suspend fun addMedicalHistory(
        memberId: String?,
        isMember: String?,
        medical: String,
        date: String,
        remarks: String
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Keeps addMedicalHistory's order and adds the record id last, unlike editMedication, which
     * takes id first.
     */
    suspend fun editMedHistory(
        memberId: String?,
        isMember: String?,
        medical: String,
        date: String,
        remarks: String,
        id: String
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * isMember is Boolean? here, while the add, edit and get history methods take it as String?,
     * so callers need a different value type for this call.
     */
    suspend fun deleteMedHistory(
        memberId: String?,
        isMember: Boolean?
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun getMedicalHistory(
        memberId: String?,
        isMember: String?
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Uses the same memberId-first order as the history methods. severity is free text as far as
     * the signature goes.
     */
    suspend fun addAllergies(
        memberId: String?,
        isMember: String?,
        agent: String,
        severity: String,
        remark: String,
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * id comes last, matching editMedHistory rather than editMedication.
     */
    suspend fun editAllergies(
        memberId: String?,
        isMember: String?,
        agent: String,
        severity: String,
        remark: String,
        id: String
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun deleteAllergies(
        allergyId: String
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun getAllergies(
        memberId: String?,
        isMember: String?
    ): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * The nullable member pair comes first and page last. Each emitted Triple carries a Boolean, a
     * nullable Int and one list of MedicationRecord.
     */
    suspend fun getMedicationWithPagination(
        memberId: String?,
        isMember: String?,
        page: Int
    ): Flow<Triple<Boolean, Int?, List<MedicationRecord>>>


    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Paged by page number alone, with no member scoping parameters.
     */
    suspend fun getBillingHistory(page: Int): Flow<Triple<Boolean, Int?, List<BillingHistoryResponse>>>

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Both values are nullable Strings, in the same memberId-first order as the record getters.
     */
    suspend fun getProfileInfo(memberId: String?, isMember: String?): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * isMember is Boolean? here but String? in getProfileInfo and uploadImage, so the same flag
     * needs different types across profile calls.
     */
    suspend fun getProfileAttachments(memberId: String?, isMember: Boolean?): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * The member pair follows the image request, and either value may be null.
     */
    suspend fun uploadImage(imageRequest: UploadImageRequest, memberId: String?, isMember: String?): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Takes only a UserUpdateInfo, with no separate memberId or isMember.
     */
    suspend fun updateUserProfileInfo(userInformation: UserUpdateInfo): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun getHmo(): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * addAndUpdateHmos and addAndUpdatePhilInsurances both take a GetInsuranceResponse. The
     * argument type therefore cannot tell them apart, and which one runs depends only on the
     * method called.
     */
    suspend fun addAndUpdateHmos(addInsuranceRequest: GetInsuranceResponse): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun addAndUpdatePhilInsurances(addInsuranceRequest: GetInsuranceResponse): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * The order here is isMember then patientID, the reverse of the memberId-first pattern
     * elsewhere. Both are nullable Strings, so a swap compiles.
     */
    suspend fun getInsurances(isMember: String?,patientID: String?): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Paged counterpart of getSpecializations with an optional search value, delivering typed
     * Specializations lists through the Flow.
     */
    suspend fun getSpecializationsWithPagination(
        page: Int,
        searchValue: String?
    ): Flow<Triple<Boolean, Int?, List<Specializations>>>

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    /**
     * Like getAppVersion below, takes no arguments and returns an untyped result that callers must
     * cast.
     */
    suspend fun getFilterDoc(): Any?

    @Throws(
        NoInternetConnectionException::class,
        ApiValidationErrorException::class,
        HttpException::class,
        UnAuthorizedAccessException::class
    )
    suspend fun getAppVersion(): Any?

}
