/*
 * Declares a serializable data holder whose properties are all nullable, so serialized input may
 * carry null for any of them.
 */
package com.bralerix.patientapp.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Age(
    val d: Int?,
    val days: Int?,
    val f: Double?,
    @SerialName("first_last_day_of")
    val firstLastDayOf: Int?,
    val h: Int?,
    @SerialName("have_special_relative")
    val haveSpecialRelative: Int?,
    @SerialName("have_weekday_relative")
    val haveWeekdayRelative: Int?,
    val i: Int?,
    val invert: Int?,
    val m: Int?,
    val s: Int?,
    @SerialName("special_amount")
    val specialAmount: Int?,
    @SerialName("special_type")
    val specialType: Int?,
    val weekday: Int?,
    @SerialName("weekday_behavior")
    val weekdayBehavior: Int?,
    val y: Int?
)
