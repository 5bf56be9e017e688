/*
 * Provides stand-alone helpers that start intents for the dialer, mail apps, Messenger, the
 * browser, the store and file viewers; format prices, dates and errors; size Compose paddings from
 * the screen height; and handle downloaded files. The file helpers build on one another:
 * getFileName and getDownloadedFile derive the same name from a URL, and createNewFile and
 * getDownloadedFile place it in the app's external files directory. getMimeType and getFileSize
 * describe that file, and openFile or copyFileToDownloads then show it or copy it into the shared
 * Downloads collection. None of the functions keeps state between calls.
 */
package com.bralerix.patientapp.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.view.Gravity
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Gender

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A null price gives an empty string. Otherwise the value is rounded to two decimals with the
 * default locale's format and prefixed with the currency symbol, e.g. 1234.5 gives the symbol
 * followed by "1234.50".
 */
fun getCurrencyAmount(originalPrice: Double?): String {
    return originalPrice?.let { "₱" + String.format("%.2f", it) } ?: ""
}

fun showToast(context: Context, message: String) {
    val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0) // Set gravity to center
    toast.show()
}

/**
 * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is needed.
 * startActivity throws if no app handles the intent.
 */
fun Context.makeACall(numberToCall: String) {
    val callIntent = Intent(Intent.ACTION_DIAL)
    callIntent.data = Uri.parse("tel:$numberToCall") // Set the phone number
    startActivity(callIntent)
}

/**
 * The selector limits the chooser to apps that handle mailto, while the ACTION_SEND intent carries
 * the recipient in EXTRA_EMAIL.
 */
fun Context.makeAnMail(emailId: String) {
    // Create a selector intent to filter email apps
    val selectorIntent = Intent(Intent.ACTION_SENDTO)
    selectorIntent.data = Uri.parse("mailto:") // Only email apps handle this.

    // Create the send intent shown in the chooser
    val emailIntent = Intent(Intent.ACTION_SEND)
    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailId))
    emailIntent.selector = selectorIntent

    startActivity(Intent.createChooser(emailIntent, ""))
}



/**
 * Any failure to start the Messenger app link falls through to the web link. If that also fails,
 * the exception is swallowed and nothing is shown.
 */
fun Context.fbMessenger()  {
    // Launch messenger link
    try {
        // with facebook first
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb-messenger://user/000000000000000")))
    } catch (e: Exception) {
        try {
            // try without specifying facebook, so the OS will ask for default browser
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.messenger.com/t/000000000000000")))
        } catch (e1: java.lang.Exception) {
            // no browser found
        }
    }
}

/**
 * Labels come from string resources, so they follow the device language, while the codes stay
 * fixed at "M" and "F".
 */
fun getGenderList(context: Context): List<Gender> {
    return listOf(
        Gender(context.getString(R.string.male), "M"),
        Gender(context.getString(R.string.female), "F"),
    )
}

/**
 * The market scheme opens the store app. Only when no activity handles it is the web URL tried,
 * and a failure there is not caught.
 */
fun Context.openOnPlayStore() {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (ignored: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }
}

/**
 * This does nothing when the context is not an Activity, since only an Activity has a window.
 */
fun Context.changeStatusBarColor(statusBarColor: Color) {
    val window = (this as? Activity)?.window
    window?.statusBarColor = statusBarColor.toArgb()
}

/**
 * A BitmapDrawable's own bitmap is returned as is, without copying.
 */
fun drawableToBitmap(drawable: Drawable): Bitmap {
    if (drawable is BitmapDrawable) {
        return drawable.bitmap
    }

    // Drawables with no intrinsic size report -1, so a non-positive width or height falls back to
    // 1 pixel to keep createBitmap from throwing.
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth.takeIf { it > 0 } ?: 1,
        drawable.intrinsicHeight.takeIf { it > 0 } ?: 1,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    return bitmap
}

/**
 * These paddings scale with the screen height, e.g. an 800 dp tall screen gives 16 dp here, 40 dp
 * for majorPadding and 8 dp for minorPadding.
 */
@Composable
fun commonPadding(): Dp { return LocalConfiguration.current.screenHeightDp.dp * 0.02f }
@Composable
fun majorPadding(): Dp { return LocalConfiguration.current.screenHeightDp.dp * 0.05f }
@Composable
fun minorPadding(): Dp { return LocalConfiguration.current.screenHeightDp.dp * 0.01f }

fun getError(error:String?): String { return error ?: "Something went wrong"}

/**
 * Both dates must use the MM/dd/yyyy pattern. SimpleDateFormat.parse throws ParseException for
 * text it cannot read, including the empty string used when pDate is null, and that exception
 * reaches the caller.
 */
fun getDayWithTime(pDate: String? = null, pTime: String? = null, is24Hour: Boolean = false): String {
    val date = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).parse(pDate ?: "")
    val dayOfWeek = SimpleDateFormat("EEEE", Locale.getDefault()).let { sdf ->
        if (date != null) sdf.format(date) else null
    }

    // When is24Hour is false, the time string is inserted unchanged.
    if (!is24Hour) return "$dayOfWeek • $pTime"

    // Convert 24-hour to 12-hour
    val inputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    val time = pTime?.let { inputFormat.parse(it) }
    val outputFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
    // A null pTime yields "Invalid Time". Unparseable non-null text makes parse throw instead.
    val formattedTime = time?.let { outputFormat.format(it) } ?: "Invalid Time"

    // The 24-hour path converts the time, e.g. "14:05" gives "Monday • 02:05 PM".
    return "$dayOfWeek • $formattedTime"
}

fun openURL(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW)
        .setData(Uri.parse(url))
    context.startActivity(intent)
}

fun getCurrentTimeStamp(): Long { return System.currentTimeMillis() }

/**
 * If the extension is blank the file is treated as a PDF. If it has an extension with no known
 * MIME type, the Downloads screen opens instead of a viewer.
 */
fun openFile(context: Context, file: File) {
    try {
        val mimeType = getMimeType(context, file) ?: if (file.extension.isBlank()) "application/pdf" else null

        if (mimeType == null) {
            context.startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS))
        } else {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // The read grant lets the receiving app open the content URI from the
                // FileProvider.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION  // Grant read permission
                addCategory(Intent.CATEGORY_DEFAULT) // needed by reader app

                // Create URI using FileProvider
                val uri = FileProvider.getUriForFile(
                    context,
                    "com.bralerix.patientapp.provider",
                    file
                )

                // Set data and type
                setDataAndType(
                    uri,
                    getMimeType(context, file) ?: mimeType  // Get MIME type or use default
                )
            }

            context.startActivity(intent)
        }
    }
    catch (exc: Exception) {
        showToast(context, context.getString(R.string.cant_find_app_to_open_file))
        exc.printStackTrace()
        context.startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS))
    }
}

fun getDownloadedFile(context: Context, url: String): File {
    return if (url.contains("wgt", ignoreCase = true)) {
        val pathSegments = url.split("/")
        val wgtIndex = pathSegments.indexOfFirst { it.contains("wgt") }
        val fileName = if (wgtIndex != -1) {
            pathSegments.subList(wgtIndex, pathSegments.size).joinToString("")
        } else {
            url.substring(url.lastIndexOf('/') + 1)
        }
        File(context.getExternalFilesDir(null), fileName)
    } else {
        val fileName = url.substring(url.lastIndexOf('/') + 1)
        File(context.getExternalFilesDir(null), fileName)
    }
}

/**
 * Uri.fromFile produces a file-scheme URI, so the type is looked up from the file's extension,
 * lowercased, in MimeTypeMap. An unknown extension yields null.
 */
fun getMimeType(context: Context, file: File): String? {
    val uri = Uri.fromFile(file)
    return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
        // If scheme is a content
        context.contentResolver.getType(uri)
    } else {
        // If scheme is a File
        // This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
        MimeTypeMap.getFileExtensionFromUrl(uri.toString())!!
            .lowercase(Locale.getDefault())
            .let {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
            }
    }
}

fun createNewFile(context: Context, fileUrl: String): File {
    val fileName = getFileName(fileUrl)
    val dir = context.getExternalFilesDir(null)
    // The file is placed directly in the external files directory, e.g. ".../docs/report.pdf" gives
    // "<external files>/report.pdf", the same path getDownloadedFile looks up.
    return File(dir, fileName)
}

/**
 * Reading errors are logged and reported as size 0, and a URI of any other scheme also gives 0.
 */
fun getFileSize(context: Context, file: File): Long {
    val uri = Uri.fromFile(file)
    return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
        try {
            context.contentResolver.openInputStream(uri)!!.available().toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    } else if (uri.scheme == ContentResolver.SCHEME_FILE) {
        try {
            File(uri.path!!).length()
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    } else 0L
}

/**
 * From Android Q on, a MediaStore Downloads row is inserted with the name, type and size, and its
 * URI is written to. On older versions the target is a FileProvider URI for the same name in the
 * public Downloads directory.
 */
fun copyFileToDownloads(context: Context, downloadedFile: File, fileName: String): Uri? {
    val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    val resolver = context.contentResolver
    val newFileDownloadedData =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.DownloadColumns.DISPLAY_NAME, fileName)
                put(MediaStore.DownloadColumns.MIME_TYPE, getMimeType(context, downloadedFile))
                put(MediaStore.DownloadColumns.SIZE, getFileSize(context, downloadedFile))
            }

            resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            FileProvider.getUriForFile(context, "com.bralerix.patientapp.provider", File(downloadDir, fileName))
        }
    // When no target URI is obtained, nothing is copied and null is returned.
    if (newFileDownloadedData != null) {
        // The file is copied in chunks of up to 1024 bytes until read returns -1. If
        // openOutputStream gives null, the writes are skipped.
        resolver.openOutputStream(newFileDownloadedData).use { output ->
            val buffer = ByteArray(1024)
            val inputStream = BufferedInputStream(FileInputStream(downloadedFile.absoluteFile))
            while (true) {
                val read = inputStream.read(buffer, 0, 1024)
                if (read == -1) break
                output?.write(buffer, 0, read)
            }
            output?.flush()
            inputStream.close()
        }
    }
    return newFileDownloadedData
}

/**
 * This uses the same "wgt" segment joining as getDownloadedFile, so both produce the same name for
 * a URL.
 */
fun getFileName(url: String): String {
    return if (url.contains("wgt", ignoreCase = true)) {
        val pathSegments = url.split("/")
        val wgtIndex = pathSegments.indexOfFirst { it.contains("wgt") }
        if (wgtIndex != -1) {
            pathSegments.subList(wgtIndex, pathSegments.size).joinToString("")
        } else {
            pathSegments.last()
        }
    } else {
        url.split("/").last() // Extracts the filename from the URL
    }
}

/**
 * -1 is VibrationEffect.DEFAULT_AMPLITUDE, giving a 120 ms pulse on API 26 and later, while older
 * devices vibrate for 150 ms. Errors are only logged.
 */
fun vibrate(context: Context) {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VibrationEffect.createOneShot(120L, -1 /* amplitude */))
        else (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(150L)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * This plays the user's default notification sound once. Any exception while obtaining or playing
 * it is logged and ignored.
 */
fun notificationSound(context: Context) {
    try {
        RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
