/*
 * Opens a date picker that returns the chosen day as an MM-dd-yyyy string, and turns a string in
 * that same format into a years-months-days age label. The JvmName sets the Java class name for
 * these top-level functions, so Java callers reach them through DateUtilsKt.
 */
@file:JvmName("DateUtilsKt")

package com.bralerix.patientapp.utils

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import com.bralerix.patientapp.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun Context.selectDateWithCustomMaxDate(
    onClick: (String) -> Unit,
    setMaxDate: Long,
) {
    var selectedDate = ""
    val calendar = Calendar.getInstance()
    // The dialog opens on today's date.
    val year = calendar[Calendar.YEAR]
    val month = calendar[Calendar.MONTH]
    val day = calendar[Calendar.DAY_OF_MONTH]

    val newCalendar = Calendar.getInstance()
    val datePickerDialog = DatePickerDialog(
        this,
        R.style.ThemeOverlay_MyApp_DatePicker,
        { _, year, monthOfYear, dayOfMonth ->
            newCalendar[Calendar.MONTH] = monthOfYear
            newCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            newCalendar[Calendar.YEAR] = year

            // Format the selected date
            selectedDate = DateUtils.toFormattedString(newCalendar.time)
            onClick(selectedDate) // Pass selected date to the callback
        }, year, month, day
    )

    // Days after setMaxDate, given in epoch millis, cannot be picked.
    datePickerDialog.datePicker.maxDate = setMaxDate
    datePickerDialog.show()
}

// Function to calculate age from a date string in MM-dd-yyyy format
@SuppressLint("SimpleDateFormat")
fun calculateAge(birthDate: String): String {
    val sdf = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())
    try {
        // A null parse result returns the same error text as a ParseException.
        val birthDateCalender = sdf.parse(birthDate)?.let {
            Calendar.getInstance().apply {
                time = it
            }
        } ?: return "Invalid date format"

        val currentDate = Calendar.getInstance()

        // Raw field differences; Calendar months are zero-based on both sides, so the offset
        // cancels out.
        val yearDiff = currentDate[Calendar.YEAR] - birthDateCalender[Calendar.YEAR]
        val monthDiff = currentDate[Calendar.MONTH] - birthDateCalender[Calendar.MONTH]
        val dayDiff = currentDate[Calendar.DAY_OF_MONTH] - birthDateCalender[Calendar.DAY_OF_MONTH]

        val adjustedDayDiff = currentDate[Calendar.DAY_OF_MONTH] - birthDateCalender[Calendar.DAY_OF_MONTH]
        val adjustedMonthDiff = monthDiff
        val adjustedYearDiff = yearDiff

        // A negative day difference borrows one month, and a negative month count then borrows one
        // year.
        val finalMonths = if (adjustedDayDiff < 0) adjustedMonthDiff - 1 else adjustedMonthDiff
        val finalYears = if (finalMonths < 0) adjustedYearDiff - 1 else adjustedYearDiff

        // Negative months get 12 added, and borrowed days get the current month's length added;
        // today 03-10-2024 with a birth date of 05-20-2000 gives 23 Y-9 M-21 D.
        return "${finalYears} Y-${finalMonths + if (finalMonths < 0) 12 else 0} M-${dayDiff + if (adjustedDayDiff < 0) currentDate.getActualMaximum(
            Calendar.DAY_OF_MONTH) else 0} D"


    } catch (e: ParseException) {
        // Only parse failures reach this message; other exceptions propagate to the caller.
        return "Invalid date format"
    }
}
