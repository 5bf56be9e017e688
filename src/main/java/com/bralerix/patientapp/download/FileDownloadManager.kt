/*
 * Fetches a URL into local storage through the system DownloadManager and reports each step as a
 * cold flow of DownloadResult values. A file that already exists at the local path is emitted at
 * once and copied into Downloads, with no request made. Otherwise a request is enqueued and its
 * row is polled by id, emitting Progress while running and stopping after a terminal status. All
 * work runs on the IO dispatcher, and toasts switch to the main thread.
 */
package com.bralerix.patientapp.download

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.widget.Toast
import androidx.core.net.toUri
import com.bralerix.patientapp.R
import com.bralerix.patientapp.utils.copyFileToDownloads
import com.bralerix.patientapp.utils.createNewFile
import com.bralerix.patientapp.utils.getDownloadedFile
import com.bralerix.patientapp.utils.getFileName
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * The application context supplies strings, file paths and toasts, and the DownloadManager
 * instance comes from the injector.
 */
class FileDownloadManager @Inject constructor(
    @ApplicationContext val context: Context,
    private val downloadManager: DownloadManager
) : Downloader {

    /**
     * Nothing runs until the flow is collected, and each collection repeats the existence check
     * and may enqueue another download.
     */
    override suspend fun downloadFile(url: String): Flow<DownloadResult> = flow {
        val fileName = getFileName(url)
        // This same local path also decides the name of the copy placed in Downloads after a fresh
        // download.
        val downloadedFile: File = getDownloadedFile(context, url)

        // check if file already exists
        if (downloadedFile.exists()) {
            // Success is emitted before copying, so a collector can receive Success followed by
            // Error when the copy fails.
            emit(DownloadResult.Success(downloadedFile))
            // A file without an extension gets .pdf appended, e.g. report becomes report.pdf,
            // while report.docx keeps its name.
            val newName = if(downloadedFile.extension.isNotBlank()) downloadedFile.name else "${downloadedFile.name}.pdf"

            val copiedFile = copyFileToDownloads(context, downloadedFile, newName)
            if(copiedFile==null) {
                emit(DownloadResult.Error(context.getString(R.string.download_failed)))
            }

            return@flow
        }

        val file = createNewFile(context, fileName)

        val request = DownloadManager.Request(Uri.parse(url)).apply {
            setDestinationUri(file.toUri())
            setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI
            )
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationInExternalFilesDir(context, null, fileName)
            setAllowedOverRoaming(false)
            setRequiresCharging(false)
            setAllowedOverMetered(true)
            setAllowedOverRoaming(true)
        }

        // The returned id selects this download's row on every query in the loop below.
        val downloadId = downloadManager.enqueue(request)

        var isDownloading = true
        while (isDownloading) {
            val cursor: Cursor = downloadManager.query(
                DownloadManager.Query().setFilterById(downloadId)
            )

            // The finally block closes the cursor opened on each pass, including when emit throws
            // because the collector was cancelled.
            try {
            // An empty cursor means no row exists for this id, which is reported as a failure and
            // ends polling.
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                // Pending and paused statuses fall to the else branch and wait one second, while a
                // running status queries again right after emitting progress.
                when (status) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        val uri = cursor.getString(
                            cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)
                        ).toUri()

                        // Only the path part of the local file URI is used to build the File.
                        val file: File? = uri.path?.let { File(it) }
                        if (file != null) {
                            emit(DownloadResult.Success(file))
                            // Toasts must be shown on the main thread, but this body runs on IO
                            // because of flowOn.
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.downloaded_successfully),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            isDownloading = false

                            // Process the file with a valid extension
                            val newName = if(downloadedFile.extension.isNotBlank()) downloadedFile.name else "${downloadedFile.name}.pdf"
                            val newFile = copyFileToDownloads(context, file, newName)
                            if(newFile==null) {
                                emit(DownloadResult.Error(context.getString(R.string.download_failed)))
                            }
                        } else {
                            emit(DownloadResult.Error(context.getString(R.string.download_failed)))
                        }
                    }
                    DownloadManager.STATUS_RUNNING -> {
                        val bytesDownloaded =
                            cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val totalBytes =
                            cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        if (totalBytes > 0L) {
                            // Multiplying by 100L widens to Long before dividing, e.g. 512 of 2048
                            // bytes gives 51200 / 2048 = 25 percent, and a total of zero or less
                            // emits nothing.
                            val progress = (bytesDownloaded * 100L / totalBytes).toInt()
                            emit(DownloadResult.Progress(progress))
                        }
                    }
                    DownloadManager.STATUS_FAILED -> {
                        // The raw reason code from the row goes into the message and the toast
                        // unchanged.
                        val errorMessage =
                            "Download failed: Error code ${cursor.getInt(
                                cursor.getColumnIndexOrThrow(
                                    DownloadManager.COLUMN_REASON
                                )
                            )}"
                        emit(DownloadResult.Error(errorMessage))
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
                        }
                        isDownloading = false
                    }
                    else -> delay(1000L)
                }
            } else {
                emit(DownloadResult.Error(context.getString(R.string.download_failed)))
                isDownloading = false
            }
            } finally {
            cursor.close()
            }
        }
    }.flowOn(Dispatchers.IO)
}
