/*
 * Collects top-level helpers used across the app: a red rounded indicator for Compose drawing, a
 * themed date picker, navigation calls that clear or reshape the back stack, copying a content Uri
 * into the app data directory, date formatting and range checks, Base64 encoding of a file, a
 * hang-up broadcast and measurement option lists. The functions keep no shared state, and each
 * call builds its own formatters and Calendars. Every date check compares against
 * Calendar.getInstance() at call time, so results follow the device clock and default time zone.
 */
package com.bralerix.patientapp.utils

import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.util.Base64OutputStream
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.navigation.NavController
import com.bralerix.patientapp.base.HungUpBroadcast
import com.bralerix.patientapp.notification.model.NotificationPayload
import com.bralerix.patientapp.ui.navigation.AuthChoice
import com.bralerix.patientapp.ui.navigation.HOME
import com.bralerix.patientapp.ui.navigation.SignIn
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The rectangle is centred vertically on y and extends right from x; for example, y=50 and
 * height=10 give a top of 45 and a bottom of 55.
 */
fun DrawScope.drawIndicator(x: Float, y: Float, width: Float, height: Float, radius: CornerRadius) {
    val rect = RoundRect(x, y - height / 2, x + width, y + height / 2, radius)
    val path = Path().apply {
        addRoundRect(rect)
    }
    drawPath(
        path = path,
        color = Color.Red
    )
}

/**
 * The dialog opens on today's date. On confirm, the picked year, month (zero-based) and day are
 * written into a second Calendar, which keeps the time of day from when this function ran, then
 * formatted by DateUtils.toFormattedString for onClick. setMaxDate is in epoch milliseconds.
 */
fun Context.selectDateWithCustomMaxDate(onClick: (String) -> Unit, setMaxDate: Long? = null) {

    val newCalendar = Calendar.getInstance()
    val newCalendarTime = Calendar.getInstance()

    val datePickerDialog = DatePickerDialog(
        this,
        com.bralerix.patientapp.R.style.ThemeOverlay_MyApp_DatePicker,
        { _, year, month, dayOfMonth ->

            newCalendarTime.set(Calendar.MONTH, month)
            newCalendarTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            newCalendarTime.set(Calendar.YEAR, year)
            onClick(DateUtils.toFormattedString(newCalendarTime.time))
        },
        newCalendar.get(Calendar.YEAR),
        newCalendar.get(Calendar.MONTH),
        newCalendar.get(Calendar.DAY_OF_MONTH)
    )
    // Limit the selectable dates when a maximum date is given
    setMaxDate?.let { datePickerDialog.datePicker.maxDate = setMaxDate }
    datePickerDialog.show()
}

//extension to navigate and clear backstack
fun NavController.navigateToHomeAndClearStack() {
    // Popping inclusively up to the graph's own id removes every entry in the graph before HOME is
    // pushed, so Back cannot return to earlier screens.
    this.navigate(HOME) {
        popUpTo(this@navigateToHomeAndClearStack.graph.id) {
            inclusive = true
        }
    }
}

fun NavController.navigateToAuthAndClearStack() {
    this.navigate(AuthChoice) {
        popUpTo(this@navigateToAuthAndClearStack.graph.id) {
            inclusive = true
        }
    }
}

fun NavController.navigateToSignAndClearStack() {
    // Unlike the two helpers above, this pops only up to and including a SignIn entry rather than
    // the whole graph.
    this.navigate(SignIn) {
        popUpTo(SignIn) {
            inclusive = true
        }
    }
}

/**
 * Copies the Uri's content into a file in the app data directory named after the provider's
 * display name. Returns that path, or null when there is no resolver, no stream or an IOException.
 * A file with the same name is overwritten.
 */
fun Uri.getRealPath(context: Context): String? {
    var filePath: String? = null
    var inputStream: InputStream? = null
    var outputStream: OutputStream? = null
    val contentResolver: ContentResolver? = context.contentResolver

    contentResolver ?: return filePath

    //Create file path inside folder
    val filePathDir = context.applicationInfo.dataDir + File.separator + contentResolver.getFileName(this)
    val file = File(filePathDir)

    try {
        // Returning here still runs the finally block below.
        inputStream = contentResolver.openInputStream(this) ?: return filePath
        outputStream = FileOutputStream(file)
        val buf = ByteArray(1024)
        var len: Int
        // read returns -1 at end of stream, so the loop stops on any non-positive count.
        while (inputStream.read(buf).also { len = it } > 0) outputStream.write(buf, 0, len)
        outputStream.close()
        inputStream.close()
    } catch (ignore: IOException) {
        return filePath
    } finally {
        // Both streams are already closed on success; closing them again here covers the exception
        // path, and runCatching absorbs errors from the repeat close.
        runCatching { outputStream?.close() }
        runCatching { inputStream?.close() }
    }

    // The path is set only after the whole copy has succeeded.
    filePath = filePathDir

    return filePath
}

/**
 * Reads the DISPLAY_NAME column of the first row and URL-encodes it, so "my report.pdf" becomes
 * "my+report.pdf" and a slash becomes %2F. This keeps the name a single path segment when
 * getRealPath joins it to the data directory. If the query returns no cursor, name keeps its
 * initial value.
 */
fun ContentResolver.getFileName(fileUri: Uri): String {
    var name = ""
    val returnCursor = this.query(fileUri, null, null, null, null)
    returnCursor?.let {
        val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        returnCursor.moveToFirst()
        name = returnCursor.getString(nameIndex)
        returnCursor.close()
    }
    return URLEncoder.encode(name, "utf-8")
}

/**
 * Strips grouping commas and surrounding whitespace, for example " 1,250.00 " becomes "1250.00".
 */
fun String.formatPrice(): String {
    return this.replace(",", "").trim()
}


/**
 * Parses with the caller's pattern and outputs the full month name, a two-digit day and a
 * four-digit year. Input that does not match throws ParseException.
 */
fun String.formatDate(
    inputType: String,
): String {
    val inputFormat = SimpleDateFormat(inputType, Locale.getDefault())
    val outputFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
    val date = inputFormat.parse(this)
    return outputFormat.format(date!!)
}

/**
 * Output is a two-digit month number, a space, the day, a comma and the year.
 */
@Throws(ParseException::class)
fun String.formatToDate(): String {
    val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val outputFormat = SimpleDateFormat("MM dd, yyyy", Locale.getDefault())
    val date = inputFormat.parse(this)
    return outputFormat.format(date!!)
}

/**
 * The cutoff keeps the current time of day, so the window is rolling rather than whole calendar
 * days. after is strict, so a date exactly at the cutoff fails, and days=0 accepts only future
 * times.
 */
fun Date.isWithinLastDays(days: Int): Boolean {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DAY_OF_YEAR, -days)
    return this.after(calendar.time)
}

/**
 * Both month and year must match, so the same month in another year fails.
 */
fun Date.isWithinCurrentMonth(): Boolean {
    val currentCalendar = Calendar.getInstance()
    val currentMonth = currentCalendar.get(Calendar.MONTH)
    val currentYear = currentCalendar.get(Calendar.YEAR)
    val givenCalendar = Calendar.getInstance()
    givenCalendar.time = this
    return givenCalendar.get(Calendar.MONTH) == currentMonth &&
            givenCalendar.get(Calendar.YEAR) == currentYear
}
/**
 * Subtracting one month in January rolls the year back too, so December of the previous year
 * matches.
 */
fun Date.isWithinLastMonth(): Boolean {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.MONTH, -1)
    val lastMonth = calendar.get(Calendar.MONTH)
    val lastYear = calendar.get(Calendar.YEAR)
    val givenCalendar = Calendar.getInstance()
    givenCalendar.time = this
    return givenCalendar.get(Calendar.MONTH) == lastMonth &&
            givenCalendar.get(Calendar.YEAR) == lastYear
}

fun Date.isWithinCurrentYear(): Boolean {
    val currentCalendar = Calendar.getInstance()
    val currentYear = currentCalendar.get(Calendar.YEAR)
    val givenCalendar = Calendar.getInstance()
    givenCalendar.time = this
    return givenCalendar.get(Calendar.YEAR) == currentYear
}

/**
 * Returns the weekday name and the 12-hour time joined by a bullet. Null input becomes an empty
 * string that fails to parse, so it also yields "Invalid date".
 */
fun getFormattedDateAndTime(preferredDate: String?): String {
    val inputDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val outputDayFormat = SimpleDateFormat("EEEE", Locale.getDefault())
    val outputTimeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())

    return try {
        val date = inputDateFormat.parse(preferredDate ?: "") // Parse input date
        "${outputDayFormat.format(date)} • ${outputTimeFormat.format(date)}" // Format output
    } catch (e: Exception) {
        "Invalid date"
    }
}


/**
 * Arguments are joined with spaces, and null arguments print as "null".
 */
fun printLogDebug(vararg params: Any?) {
    Log.d("DEBUG_LOG :: -> ", params.joinToString(" ") { it.toString() })
}

/**
 * The explicit intent targets HungUpBroadcast, and the receiver must read the payload under the
 * same "NotificationPayload" key.
 */
fun sendHungUpBroadcast(
    context: Context,
    notificationPayload: NotificationPayload,
) {
    val intent = Intent(context, HungUpBroadcast::class.java).apply {
        putExtra("NotificationPayload", notificationPayload)
    }
    context.sendBroadcast(intent)
}

/**
 * Streams the file through Base64OutputStream in 10 KB chunks. close() must come before toString
 * because it flushes the final padding. DEFAULT inserts line breaks in the output. On any failure
 * the initial encodedFile value is returned.
 */
fun getStringFile(f: File): String {
    var inputStream: InputStream? = null
    var encodedFile = ""
    try {
        inputStream = FileInputStream(f.absolutePath)
        val buffer = ByteArray(10240)
        val output64 = ByteArrayOutputStream()
        val output64Stream = Base64OutputStream(output64, Base64.DEFAULT)
        var read: Int
        while (inputStream.read(buffer).also { read = it } != -1) {
            output64Stream.write(buffer, 0, read)
        }

        output64Stream.close()
        encodedFile = output64.toString()
    } catch (e1: FileNotFoundException) {
        e1.printStackTrace()
    } catch (e2: IOException) {
        e2.printStackTrace()
    } finally {
        runCatching { inputStream?.close() }
    }
    return encodedFile
}

//region Context

fun Context.getActivity(): AppCompatActivity? {
    // Follows the baseContext chain because the given context may wrap the activity. Returns null
    // once a non-wrapper context is reached without finding one.
    var currentContext = this
    while (currentContext is ContextWrapper) {
        if (currentContext is AppCompatActivity) {
            return currentContext
        }
        currentContext = currentContext.baseContext
    }
    return null
}

fun dismissNotification(context: Context) {
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Cancels every notification this app has shown, not just one.
    notificationManager.cancelAll()
}

/**
 * Type 0 gives integers 38..300 (263 entries), and type 1 gives 5.0 to 180.0 in steps of 0.5 (351
 * entries). Any other value gives 36.1 upward in steps of 0.1. That branch rounds each value to
 * one decimal to remove drift from repeated addition, while takeWhile tests the unrounded sum.
 */
fun getMeasurementList(vitalSigns: Int): List<String> {
    return when (vitalSigns) {
        0 -> (38..300).toList().map { it.toString() }
        1 -> generateSequence(5.0) { it + 0.5 }
            .takeWhile { it <= 180.0 }
            .toList().map { it.toString() }

        else -> generateSequence(36.1) { it + 0.1 }
            .takeWhile { it <= 41.2 }
            .map { String.format(Locale.US, "%.1f", it).toDouble() }
            .toList().map { it.toString() }
    }
}

/**
 * Pops the current start destination and everything above it, then makes newHomeRoute the graph's
 * start before navigating to it, so the new route becomes the root of the back stack.
 */
fun NavController.navigateAndReplaceStartRoute(newHomeRoute: String) {
    popBackStack(graph.startDestinationId, true)
    graph.setStartDestination(newHomeRoute)
    navigate(newHomeRoute)
}
//endregion
