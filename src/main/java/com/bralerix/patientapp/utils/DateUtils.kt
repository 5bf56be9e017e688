package com.bralerix.patientapp.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    // Function to get the timestamp for 18 years ago from today
    fun get18YearAgoLongDate(): Long {
        val calendar = Calendar.getInstance()
        // Calendar handles short months, so from a Feb 29 this lands on Feb 28.
        calendar.add(Calendar.YEAR, -18) // Subtract 18 years from the current date
        return calendar.timeInMillis // Return the long timestamp
    }

    // Function to get the current date as a long timestamp
    fun getAgoLongDate(): Long {
        val calendar = Calendar.getInstance()
        return calendar.timeInMillis // Return the long timestamp for today
    }

    // Function to convert Date to a formatted String (MM-dd-yyyy)
    @SuppressLint("SimpleDateFormat")
    fun toFormattedString(date: Date): String {
        val dateFormat = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())
        return dateFormat.format(date)
    }


    @SuppressLint("SimpleDateFormat")
    fun convertToServerFormat(inputDate: String): String? {
        // Example: "03-15-1990" becomes "1990-03-15"; unparseable input returns null instead of
        // throwing.
        val inputFormat = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())
        val outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        // The formats are lenient by default, so out-of-range fields such as month 13 roll over
        // rather than fail.
        return try {
            val date = inputFormat.parse(inputDate)
            date?.let { outputFormat.format(it) }
        } catch (e: Exception) {
            null // Return null for invalid date format
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun convertToAppFormat(inputDate: String): String? {
        // Reverse of convertToServerFormat: "1990-03-15" becomes "03-15-1990".
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val outputFormat = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())

        return try {
            val date = inputFormat.parse(inputDate)
            date?.let { outputFormat.format(it) }
        } catch (e: Exception) {
            null // Return null for invalid date format
        }
    }
}
