package com.bralerix.patientapp.appointments

import android.app.DownloadManager
import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import com.bralerix.patientapp.R
import com.bralerix.patientapp.appointments.AppointmentSteps.REYES
import com.bralerix.patientapp.appointments.AppointmentSteps.settle
import com.bralerix.patientapp.appointments.AppointmentSteps.tab
import com.bralerix.patientapp.appointments.AppointmentSteps.tap
import com.bralerix.patientapp.booking.answerPicker
import com.bralerix.patientapp.booking.providedFile
import com.bralerix.patientapp.testing.AppRule
import com.bralerix.patientapp.testing.StubBackend
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URI

/** Files in a conversation with the doctor, sent, downloaded and opened, or viewed full screen. */
@RunWith(RobolectricTestRunner::class)
class ChatFilesTest {
    @get:Rule
    val app = AppRule(signedIn = true)

    /** Dr. Reyes' conversation, opened from the Message tab once the doctor has sent [fileName] there. */
    private fun openChatWithFile(fileName: String, text: String) {
        StubBackend.doctorMessage("1", "101", "", fileName = fileName, fileText = text)
        tab(app, "Message")
        tap(app, REYES)
    }

    /** Taps the file the doctor sent, once shown with its time: its thumbnail, the lowest image on screen (the doctor's photo heads it; buttons have a role, the message field takes text). */
    private fun tapFile() {
        app.waitFor("minutes ago", substring = true)
        val images = app.compose.onAllNodes(hasClickAction() and !hasSetTextAction() and !SemanticsMatcher.keyIsDefined(SemanticsProperties.Role), true)
        images[images.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.top }.index].performClick()
    }

    /** Plays Android's download service: each download the app asked for is fetched to its destination and reported done. */
    private fun downloadsFinish() {
        val downloads = shadowOf(app.context.getSystemService(DownloadManager::class.java))
        settle(app) { downloads.requestCount > 0 }
        (0..downloads.requestCount).mapNotNull { downloads.getRequest(it.toLong()) }.map { shadowOf(it) }.forEach {
            File(it.destination.path!!).writeBytes(URI(it.uri.toString()).toURL().readBytes())
            it.status = DownloadManager.STATUS_SUCCESSFUL
        }
    }

    /** What the file named [name] in the device's Downloads holds (null while there is none). */
    private fun inDownloads(name: String): String? {
        val resolver = app.context.contentResolver
        return resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Downloads._ID), "${MediaStore.Downloads.DISPLAY_NAME} = ?", arrayOf(name), null)?.use {
            // The row is inserted before its file is written: until then there is nothing to read.
            if (it.moveToFirst()) runCatching { resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, it.getLong(0)))?.use { s -> s.reader().readText() } }.getOrNull() else null
        }
    }

    /** A file picked in the conversation reaches the doctor. */
    @Test
    fun aFilePickedInTheChatReachesTheDoctor() {
        openChatWithFile("request.txt", "Please send your CBC.")
        app.compose.onAllNodes(hasContentDescription("Send"))[0].performClick()
        app.answerPicker(Intent().setData(app.providedFile("cbc.pdf", "%PDF-1.4 cbc")))
        settle(app) { StubBackend.messages("1", "101").last().jsonObject["path"]?.jsonPrimitive?.content.orEmpty().endsWith("cbc.pdf") }
    }

    /** The doctor's PDF downloads, is copied to Downloads, and opens in the app the system picks. */
    @Test
    fun aDocumentDownloadsAndOpens() {
        openChatWithFile("result.pdf", "%PDF-1.4 result")
        tapFile()
        app.waitFor("Download started")
        downloadsFinish()
        settle(app) { inDownloads("result.pdf") == "%PDF-1.4 result" }
        tap(app, "Yes, open file")

        val opened = shadowOf(app.compose.activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "application/pdf"), listOf(opened.action, opened.type))
    }

    /** The doctor's image opens full screen, with its download button; the cross closes it. */
    @Test
    fun anImageOpensFullScreen() {
        openChatWithFile("rash.jpg", "jpeg rash")
        tapFile()
        val download = hasContentDescription(app.context.getString(R.string.download))
        settle(app) { app.compose.onAllNodes(download, true).fetchSemanticsNodes().isNotEmpty() }
        app.compose.onNode(hasContentDescription(app.context.getString(R.string.cancel)), true).performClick()
        settle(app) { app.compose.onAllNodes(download, true).fetchSemanticsNodes().isEmpty() }
    }
}
