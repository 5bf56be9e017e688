/*
 * Holds doctor search criteria as one immutable value: chosen city, speciality, affiliation and
 * HMO objects, price bounds and search terms kept as strings, and two boolean flags.
 */
package com.bralerix.patientapp.model

/**
 * Every field has a default, so DoctorFilterData() carries no criteria; fields are val, so a
 * changed filter needs copy().
 */
data class DoctorFilterData(
    val hmoName: String? = null,
    val hmoID: String? = null,
    val city: City? = null,
    val speciality: Specializations? = null,
    val affiliation: Affiliation? = null,
    val hmo: HmoData? = null,
    val association: String? = null,
    val practice: String? = null,
    val minValuePHP: String? = null,
    val maxValuePHP:String? = null,
    val searchname: String? = null,
    val searchonlineStatus: String? = null,
    val searchValue: String? = null,
    val hasClinicVisit: String? = null,
    val hasEconsult: String? = null,
    val filterApplied: Boolean = false,
    val isSearching: Boolean = false
)
