/*
 * Shows a chat between a doctor and a patient for one appointment inside a bottom sheet fixed at
 * 65% of the screen height. Constructor arguments carry the chat parties and ids.
 * onSaveInstanceState writes them to the bundle, and onCreate reads them back after recreation,
 * before onCreateView uses them to build the Compose chat. The Compose content keeps one nullable
 * image URL as state: an image click in the chat sets it to show a zoomable overlay, and closing
 * the overlay clears it. Downloads from the chat or the overlay run through the injected download
 * manager, which reports errors as toasts and opens finished files.
 */
package com.bralerix.patientapp.chat

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.bralerix.patientapp.R
import com.bralerix.patientapp.chat.model.request.Doctor
import com.bralerix.patientapp.chat.model.request.Patient
import com.bralerix.patientapp.download.DownloadResult
import com.bralerix.patientapp.download.FileDownloadManager
import com.bralerix.patientapp.profile.ZoomableImage
import com.bralerix.patientapp.socket.SocketManager
import com.bralerix.patientapp.utils.openFile
import com.bralerix.patientapp.utils.showToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The fields are vars so that onCreate can replace the empty placeholder values given by the
 * no-argument constructor.
 */
@AndroidEntryPoint
class ChatBottomSheetDialog(
    var doctor: Doctor,
    var patient: Patient,
    var appointmentId: String,
    var userId: String,
) : Hilt_ChatBottomSheetDialog() {

    // The system recreates the sheet through this constructor; onCreate restores the chat.
    constructor() : this(Doctor("", "", "", "", "", "", ""), Patient("", "", ""), "", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is non-null only after recreation, so on first creation the constructor
        // values stay. The keys must match those written in onSaveInstanceState.
        savedInstanceState?.let {
            doctor = it.getSerializable("doctor") as Doctor
            patient = it.getSerializable("patient") as Patient
            // The current value is the fallback when the key is absent from the bundle.
            appointmentId = it.getString("appointmentId", appointmentId)
            userId = it.getString("userId", userId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("doctor", doctor)
        outState.putSerializable("patient", patient)
        outState.putString("appointmentId", appointmentId)
        outState.putString("userId", userId)
    }

    /**
     * Both managers are set by Hilt injection, so they can't be used from the constructor.
     */
    @Inject
    lateinit var fileDownloadManager: FileDownloadManager

    @Inject
    lateinit var socketManager: SocketManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The cast gives access to the shown BottomSheetDialog; once it is cancelable, the back
        // press and taps outside can dismiss the sheet.
        dialog.setOnShowListener { it as BottomSheetDialog
            it.setCancelable(true)
        }
        return dialog
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the dialog has no design bottom sheet container, this is null and every sizing step
        // below is skipped.
        val bottomSheet =
            dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)

        // For example, a display 2000 px tall gives 1300 px. Any fraction is dropped by toInt.
        val fixedHeight = (resources.displayMetrics.heightPixels * 0.65f).toInt()
        bottomSheet?.layoutParams?.height = fixedHeight

        val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
        behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            // Setting the peek height to the sheet height makes the collapsed and expanded states
            // the same size.
            peekHeight = fixedHeight

            // Keep the sheet expanded: a drag snaps it straight back.
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {

            // This is declared outside setContent, so recomposition keeps its value. A null or
            // blank URL hides the image overlay.
            var showImage by mutableStateOf<String?>(null)
            setContent {
                Box(modifier = Modifier
                    .background(Color.Red)
                    .fillMaxSize()) {
                    Chat(
                        doctor = doctor,
                        patient = patient.run {
                            // A new Patient is built from only these three fields and passed to
                            // Chat.
                            Patient(
                                patientID = patientID,
                                patientEmail = patientEmail,
                                patientName = patientName
                            )
                        },
                        currentUserId = userId,
                        appointmentId = appointmentId,
                        onBackClick = { this@ChatBottomSheetDialog.dialog?.dismiss() },
                        onLinkClick = {
                        },
                        onFileDownload = { url ->
                            showToast(context, context.getString(R.string.download_started))
                            lifecycleScope.launch(Dispatchers.IO) {
                                // lifecycleScope is cancelled when the fragment is destroyed,
                                // which stops collecting an unfinished download. collectLatest
                                // cancels the handling of an earlier result when a newer one
                                // arrives.
                                fileDownloadManager.downloadFile(url)
                                    .collectLatest { result ->
                                        when (result) {
                                            is DownloadResult.Error -> {
                                                showToast(context, result.message)
                                            }

                                            is DownloadResult.Progress -> {

                                            }

                                            // Progress and MultipleSuccess results are ignored, so
                                            // only errors and a single finished file reach the
                                            // user.
                                            DownloadResult.MultipleSuccess -> Unit

                                            is DownloadResult.Success -> {
                                                // The downloaded file is handed to openFile as soon
                                                // as the Success result arrives.
                                                openFile(context, result.file)
                                            }
                                        }
                                    }
                            }
                        },
                        onImageClick = {
                            showImage = it
                        }
                    )

                    // The overlay is drawn after Chat inside the same Box, so the gray layer
                    // covers the chat.
                    if (!showImage.isNullOrBlank()) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Gray.copy(alpha = 0.7f))
                        ) {

                            // orEmpty is needed because the delegated state can't be smart-cast,
                            // even though the check above already ensures a non-blank URL.
                            // Downloads started here handle results the same way as the chat's
                            // onFileDownload.
                            ZoomableImage(
                                imageUrl = showImage.orEmpty(), imageSelection = {
                                    showToast(context, context.getString(R.string.download_started))
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        fileDownloadManager.downloadFile(it)
                                            .collectLatest { result ->
                                                when (result) {
                                                    is DownloadResult.Error -> {
                                                        showToast(context, result.message)
                                                    }

                                                    is DownloadResult.Progress -> {

                                                    }

                                                    DownloadResult.MultipleSuccess -> Unit

                                                    is DownloadResult.Success -> {
                                                        openFile(context, result.file)
                                                    }
                                                }
                                            }
                                    }
                                }, isDownloadVisible = true,
                                onClose = { showImage = null }
                            )

                        }
                    }
                }
            }
        }
    }
}
