/*
 * Runs the patient side of a video call. It reads a NotificationPayload from the launch intent,
 * asks for microphone and then camera permission, and once both are granted it registers an RTC
 * event handler, enables video, attaches the local preview and joins the channel named by the
 * appointment ID. Engine callbacks arrive off the main thread and are posted to the UI thread,
 * where they build or clear the remote view and hide the waiting screen. Resolution and frame rate
 * are shared fields that start with defaults, are overwritten from DataStore flows and are pushed
 * to the engine through configEngine on every change. A socket listener closes the task when a
 * disconnect for the same patient and doctor arrives, and back or leaving the app moves the call
 * into picture-in-picture.
 */
package com.bralerix.patientapp.ui.agora

import android.app.KeyguardManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Rational
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.bralerix.patientapp.AppConstants
import com.bralerix.patientapp.MainActivity
import com.bralerix.patientapp.R
import com.bralerix.patientapp.call.ui.VideoSettingDialog
import com.bralerix.patientapp.chat.ChatBottomSheetDialog
import com.bralerix.patientapp.chat.model.request.Doctor
import com.bralerix.patientapp.chat.model.request.Patient
import com.bralerix.patientapp.chat.state.ChatViewModel
import com.bralerix.patientapp.notification.model.NotificationPayload
import com.bralerix.patientapp.socket.SocketManager
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.utils.dismissNotification
import com.bralerix.patientapp.utils.notificationSound
import com.bralerix.patientapp.utils.showToast
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.components.ActivityComponent
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.collectLatest

@AndroidEntryPoint
class VideoChatViewActivity : Hilt_VideoChatViewActivity() {
    /**
     * Provides messaging-related dependencies.
     */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface ViewModelFactoryProvider {
        /**
         * Returns the factory for the [ChatViewModel].
         */
        fun chatViewModelFactory(): ChatViewModel.Factory
    }

    @Inject
    lateinit var socketManager: SocketManager
    /**
     * Set once by getExtra in onCreate and null when the extra is missing or of another type; chat
     * and settings then do nothing, no waiting screen is shown, and joinChannel gets a null
     * channel name.
     */
    private var notificationPayload: NotificationPayload? = null

    /**
     * Request codes 22 and 23 must differ so that onRequestPermissionsResult can tell the audio
     * result from the camera result.
     */
    private val PERMISSION_REQ_ID_RECORD_AUDIO = 22
    private val PERMISSION_REQ_ID_CAMERA = PERMISSION_REQ_ID_RECORD_AUDIO + 1

    @Inject lateinit var dataStoreManager: DataStoreManager
    @Inject lateinit var mRtcEngine: RtcEngine
    /**
     * Attached in initializeAgoraEngine and detached in onDestroy; every callback runs on an
     * engine thread, so each one posts its view work through runOnUiThread.
     */
    private val mRtcEventHandler = object : IRtcEngineEventHandler() {
        /**
         * Occurs when the first remote video frame is received and decoded.
         */
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            runOnUiThread {
                // setupRemoteVideo returns early while a remote view exists, so later first frames
                // only reapply the current encoder settings.
                setupRemoteVideo(uid)
                configEngine(resolution, fps)
            }
        }

        /**
         * Occurs when a remote user leaves the channel or drops offline.
         */
        override fun onUserOffline(uid: Int, reason: Int) {
            // Clearing the container lets the next remote first frame build a fresh view, because
            // setupRemoteVideo only skips work while a child is present.
            runOnUiThread { onRemoteUserLeft() }
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            runOnUiThread { onRemoteUserVideoMuted(uid, muted) }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            runOnUiThread {
                // A remote user joining ends the waiting screen; the toast names the doctor from
                // the payload, whichever uid joined.
                stopWaiting()
                notificationSound(this@VideoChatViewActivity)
                showToast(
                    this@VideoChatViewActivity,
                    getString(R.string.has_joined_the_call, notificationPayload?.doctorName)
                )

            }

        }
    }
    /**
     * Defaults until observeVideoSettings delivers the stored indices; onSettingClicked recovers
     * the indices with indexOf on these exact values.
     */
    var resolution = AppConstants.VIDEO_DIMENSIONS[4]
    var fps = AppConstants.VIDEO_FPS[5]


    /**
     * Only reached for the start_econsult action; the back control stays hidden until stopWaiting
     * shows it again.
     */
    private fun startWaiting() {
        val llWaitingLayout = findViewById<LinearLayout>(R.id.llWaitingLayout)
        val tvDoctorName = findViewById<TextView>(R.id.tvDoctorName)
        val ivDoctorImage = findViewById<ImageView>(R.id.ivDoctorImage)
        val ivBeacon = findViewById<ImageView>(R.id.ivBeacon)
        val btnBack = findViewById<TextView>(R.id.tvBtnBack)

        llWaitingLayout.visibility = View.VISIBLE
        btnBack.visibility = View.GONE
        tvDoctorName.text = notificationPayload?.doctorName
        // A null or blank profile skips loading and leaves the layout's own image; otherwise a
        // timeout or failure hands null to setImageBitmap, which clears the image.
        if (!notificationPayload?.doctorProfile.isNullOrBlank()) {
            getBitmapWithTimeout(notificationPayload?.doctorProfile ?: "") {
                ivDoctorImage.setImageBitmap(it)
            }
        }
        val animation = AnimationUtils.loadAnimation(this, R.anim.beacon)
        animation.repeatCount = Animation.INFINITE
        ivBeacon.startAnimation(animation)
    }


    /**
     * The power key is consumed here and only mutes the engine's video; the button state is
     * unchanged, so onResume later restores video from that state.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_POWER) {
            mRtcEngine.muteLocalVideoStream(true)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onPause() {
        super.onPause()
        // Picture-in-picture also pauses the activity, so the local camera stream is muted while
        // the call is in the small window.
        mRtcEngine.muteLocalVideoStream(true)
    }

    override fun onResume() {
        super.onResume()
        // The buttons' isSelected flags hold the intended mute state; resuming reapplies them,
        // which undoes the forced mute from onPause or the power key.
        muteVideoStreaming(findViewById<ImageView>(R.id.btnVideoCall).isSelected)
        muteAudioStreaming(findViewById<ImageView>(R.id.btnMute).isSelected)
    }

    private fun stopWaiting() {
        findViewById<LinearLayout>(R.id.llWaitingLayout).visibility = View.GONE
        findViewById<FrameLayout>(R.id.local_video_view_container).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvBtnBack).visibility = View.VISIBLE
    }

    /**
     * The callback is always enabled, so back never finishes the activity; on O and above it
     * enters picture-in-picture, below O it does nothing.
     */
    private fun backPressHandle() {
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) updatedPipParams()
                        ?.let {
                            enterPictureInPictureMode(
                                it
                            )
                        }
                }
            })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the call out of screenshots and non-secure displays, and
        // FLAG_KEEP_SCREEN_ON stops the screen timing out during the call.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_SECURE or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        setContentView(R.layout.activity_video_chat_view)
        backPressHandle()
        dismissNotification(this)
        socketManager.socketConnect()
        // The listener is set before initCallListener so it is in place when call events start
        // arriving.
        socketManager.setCallListener(object : SocketManager.SocketCallback {
            override fun disconnectCallListener(socketPayload: NotificationPayload) {
                val socketDoctorID = socketPayload.doctorID
                val socketPatientID = socketPayload.patientID
                // Both IDs must match the current payload, so a disconnect meant for another call
                // is ignored.
                if (notificationPayload?.patientID == socketPatientID && notificationPayload?.doctorID == socketDoctorID) {
                    finishAndRemoveTask()
                }
            }

        })
        socketManager.initCallListener()
        // getExtra has to run before checkExtra and the join, since both read notificationPayload.
        getExtra()
        checkExtra()
        // The && short-circuits, so if audio is not yet granted the camera request is not made
        // here; it follows from onRequestPermissionsResult, which then performs the join. With
        // both already granted the join happens right away.
        if (checkSelfPermission(
                android.Manifest.permission.RECORD_AUDIO,
                PERMISSION_REQ_ID_RECORD_AUDIO
            ) &&
            checkSelfPermission(
                android.Manifest.permission.CAMERA,
                PERMISSION_REQ_ID_CAMERA
            )
        ) {
            initAgoraEngineAndJoinChannel()
        }
        // Runs after the join, so a call opened over a locked screen starts with video and audio
        // muted.
        checkIfDeviceIsLocked()
        observeVideoSettings()
    }


    /**
     * The inner launch lets the resolution collector run beside the FPS collector, since
     * collectLatest never returns. Each emission updates the field and reapplies both values on
     * Main. Null stored values fall back to index 2 for resolution and 3 for fps; an index outside
     * the arrays throws IndexOutOfBoundsException. Example: a stored resolution of 1 sets
     * resolution to VIDEO_DIMENSIONS[1] and calls configEngine with it and the current fps.
     */
    private fun observeVideoSettings() {
        lifecycleScope.launch(Dispatchers.IO) {
            launch {
                dataStoreManager.getGetResolution().collectLatest {
                    resolution = AppConstants.VIDEO_DIMENSIONS[it ?: 2]
                    withContext(Dispatchers.Main) {
                        configEngine(resolution, fps)
                    }

                }
            }
            dataStoreManager.getGetFPS().collectLatest {
                fps = AppConstants.VIDEO_FPS[it ?: 3]
                withContext(Dispatchers.Main) {
                    configEngine(resolution, fps)
                }
            }
        }
    }

    /**
     * When muted, the local preview surface is hidden and loses its media-overlay z-order; before
     * setupLocalVideo the container is empty, the safe cast gives null and only the button and
     * engine change.
     */
    private fun muteVideoStreaming(state: Boolean) {
        findViewById<ImageView>(R.id.btnVideoCall).apply {
            isSelected = state
            setImageResource(if (isSelected) R.drawable.icon_video_off else R.drawable.icon_video_on)
            mRtcEngine.muteLocalVideoStream(isSelected)
            val container =
                this@VideoChatViewActivity.findViewById<FrameLayout>(R.id.local_video_view_container)
            val surfaceView =
                container.getChildAt(0) as? SurfaceView
            surfaceView?.setZOrderMediaOverlay(!isSelected)
            surfaceView?.visibility = if (isSelected) View.GONE else View.VISIBLE
        }
    }

    private fun muteAudioStreaming(state: Boolean) {
        findViewById<ImageView>(R.id.btnMute).apply {
            isSelected = state
            setImageResource(if (isSelected) R.drawable.icon_mic_off else R.drawable.icon_mic_on)
            mRtcEngine.muteLocalAudioStream(isSelected)
        }
    }

    /**
     * If the KeyguardManager service cannot be obtained, the device is treated as locked and the
     * call starts muted.
     */
    private fun checkIfDeviceIsLocked() {
        val myKM =
            getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        val isScreenLocked = myKM?.isDeviceLocked ?: true
        muteVideoStreaming(isScreenLocked)
        muteAudioStreaming(isScreenLocked)
    }

    private fun checkExtra() {
        // Any other action, or a null payload, skips the waiting screen and shows the call view
        // directly.
        if (notificationPayload?.action == "start_econsult") {
            startWaiting()
        }
    }


    /**
     * Runs on lifecycleScope's main dispatcher, so onBMPResolved is called on the main thread with
     * null after 1000 ms, on a load error, or for a non-bitmap drawable. If the activity is
     * destroyed first, the coroutine is cancelled and the callback never runs.
     */
    fun getBitmapWithTimeout(doctorProfile: String, onBMPResolved: (Bitmap?) -> Unit) {
        lifecycleScope.launch {
            val bitmap: Bitmap? = withTimeoutOrNull(1000) {
                suspendCancellableCoroutine { continuation ->
                    val imageLoader = ImageLoader(this@VideoChatViewActivity)
                    val request = ImageRequest.Builder(this@VideoChatViewActivity)
                        .data(doctorProfile)
                        .fallback(R.drawable.icon_male_doctor)
                        .target(object : Target {
                            override fun onStart(placeholder: Drawable?) {
                            }

                            override fun onError(error: Drawable?) {
                                // The onCancellation lambda runs only if the coroutine was already
                                // cancelled when this resume arrives.
                                continuation.resume(null) { continuation.cancel() }
                            }

                            override fun onSuccess(result: Drawable) {
                                // Only a BitmapDrawable yields a bitmap; any other drawable type
                                // resolves to null.
                                val bitmap = (result as? BitmapDrawable)?.bitmap
                                continuation.resume(bitmap) { continuation.cancel() }
                            }
                        })
                        .build()
                    imageLoader.enqueue(request)
                }
            }
            onBMPResolved(bitmap)
        }
    }

    /**
     * The key must match the one used in open(). API 33 and above use the typed overload; older
     * versions use the untyped call with a safe cast, so a wrong type becomes null.
     */
    private fun getExtra() {
        notificationPayload =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "NotificationPayload",
                    NotificationPayload::class.java
                )
            } else {
                intent.getSerializableExtra("NotificationPayload") as? NotificationPayload
            }
    }

    /**
     * Returns picture-in-picture parameters for this activity,
     * or null below Android O.
     */
    private fun updatedPipParams(): PictureInPictureParams? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A fixed 9:16 portrait ratio is used whatever the video's actual size.
            PictureInPictureParams.Builder()
                .setAspectRatio(Rational(9, 16))
                .build()
        } else null

    /**
     * Evaluated on first use and cached for the activity's lifetime.
     */
    private val isPipSupported: Boolean by lazy {
        packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    /**
     * Called when the user leaves the activity on their own, for example with Home; it enters
     * picture-in-picture only when the feature exists and the API is at least O.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (!isPipSupported) return
        val pipParams = updatedPipParams() ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            enterPictureInPictureMode(pipParams)
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Controls are hidden inside the small window and shown again when the call returns to
        // full screen.
        controlButtonsVisibility(!isInPictureInPictureMode)
    }


    private fun controlButtonsVisibility(visibility: Boolean) {
        findViewById<FrameLayout>(R.id.local_video_view_container).visibility =
            if (visibility) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.llButtons).visibility =
            if (visibility) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvBtnBack).visibility =
            if (!visibility) View.GONE else View.VISIBLE
    }

    /**
     * The handler is attached first so no callback from the join is lost; video is enabled and
     * configured before the preview is attached, and the join comes last.
     */
    private fun initAgoraEngineAndJoinChannel() {
        initializeAgoraEngine()
        setupVideoProfile()
        setupLocalVideo()
        joinChannel()
    }


    /**
     * Returns true only if the permission is already held; otherwise it fires an asynchronous
     * request and returns false, and the answer arrives in onRequestPermissionsResult under
     * requestCode.
     */
    private fun checkSelfPermission(permission: String, requestCode: Int): Boolean {
        Log.i(LOG_TAG, "checkSelfPermission $permission $requestCode")
        if (ContextCompat.checkSelfPermission(
                this,

                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i(LOG_TAG, "onRequestPermissionsResult " + grantResults.getOrNull(0) + " " + requestCode)
        // Audio granted leads to the camera check, and camera granted leads to the join. An empty
        // grantResults, as after a cancelled dialog, counts as denial, and any denial closes the
        // task.
        when (requestCode) {
            PERMISSION_REQ_ID_RECORD_AUDIO -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(
                        android.Manifest.permission.CAMERA,
                        PERMISSION_REQ_ID_CAMERA
                    )
                } else {
                    showLongToast("No permission for " + android.Manifest.permission.RECORD_AUDIO)
                    finishAndRemoveTask()
                }
            }
            PERMISSION_REQ_ID_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAgoraEngineAndJoinChannel()
                } else {
                    showLongToast("No permission for " + android.Manifest.permission.CAMERA)
                    finishAndRemoveTask()
                }
            }
        }
    }

    private fun showLongToast(msg: String) {
        this.runOnUiThread {
            Toast.makeText(
                applicationContext, msg, Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Leaves the channel and detaches this handler; the injected engine itself is not destroyed
     * here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRtcEngine.leaveChannel()
        mRtcEngine.removeHandler(mRtcEventHandler)
    }

    /**
     * The view must be an ImageButton or the cast throws; the flipped selection is passed on as
     * the new mute state.
     */
    fun onLocalVideoMuteClicked(view: View) {
        val iv = view as ImageButton
        iv.isSelected = !iv.isSelected
        muteVideoStreaming(iv.isSelected)
    }

    fun onLocalAudioMuteClicked(view: View) {
        val iv = view as ImageButton
        iv.isSelected = !iv.isSelected
        muteAudioStreaming(iv.isSelected)
    }

    /**
     * Selection and the theme-colour tint only mark the button; switchCamera runs on every click,
     * whatever the state.
     */
    fun onLocalVideoCameraChange(view: View) {
        val iv = view as ImageView
        iv.isSelected = !iv.isSelected
        val theme = ContextCompat.getColor(this, R.color.app_theme_color)
        if (!iv.isSelected) {
            iv.isSelected = false
            iv.clearColorFilter()
        } else {
            iv.isSelected = true
            iv.setColorFilter(theme, PorterDuff.Mode.MULTIPLY)
        }
        mRtcEngine.switchCamera()
    }

    /**
     * The appointment ID is used as the chat channel name and the patient ID as its ID; missing
     * payload fields become empty strings.
     */
    fun onChatButtonClicked(view: View) {
        if (null != notificationPayload) {
            val channelName = notificationPayload?.appointmentID
            val channelId = notificationPayload?.patientID
            val patient = Patient(
                notificationPayload?.patientID ?: "",
                "demo@demo.com",
                notificationPayload?.patientName ?: ""
            )
            val doctor = Doctor(
                notificationPayload?.doctorID ?: "",
                notificationPayload?.doctorName ?: "",
                notificationPayload?.doctorProfile ?: "",
                notificationPayload?.practice ?: "", "",
                "",
                ""
            )
            val dialog =
                ChatBottomSheetDialog(
                    doctor, patient, channelName ?: "", channelId ?: ""
                )
            dialog.show(
                supportFragmentManager,
                "FullscreenModalBottomSheetDialog"
            )
        }
    }

    fun onSettingClicked(view: View) {
        if (null != notificationPayload) {
            // indexOf gives -1 when the current value is not in the array.
            VideoSettingDialog(
                AppConstants.VIDEO_DIMENSIONS.indexOf(resolution),
                AppConstants.VIDEO_FPS.indexOf(fps)

            ).show(
                supportFragmentManager,
                "VideoSettingDialog"
            )
            // The listener is registered on each click; a new registration for the same key
            // replaces the earlier one.
            supportFragmentManager.setFragmentResultListener(
                "videoSettings",
                this
            ) { key, result ->
                when (key) {
                    "videoSettings" -> {
                        val res = result.getInt("res")
                        // This local fps shadows the property, which is why the comparison below
                        // reads this.fps.
                        val fps = result.getInt("fps")
                        // Only changed values are stored; storing makes the DataStore flow emit,
                        // and observeVideoSettings then updates the field and the engine. Example:
                        // with fps at VIDEO_FPS[3] and a result of 5, VIDEO_FPS[5] differs, so
                        // setFPS(5) runs and the collector sets fps to VIDEO_FPS[5]. An
                        // out-of-range index gives null, which differs and is stored.
                        if (AppConstants.VIDEO_DIMENSIONS.getOrNull(res) != resolution) {
                            showToast(
                                this,
                                getString(R.string.resolution_updated)
                            )
                            lifecycleScope.launch {
                                dataStoreManager.setResolutionIndex(res)
                            }
                        }
                        if (AppConstants.VIDEO_FPS.getOrNull(fps) != this.fps) {
                            showToast(
                                this,
                                getString(R.string.fps_updated)
                            )
                            lifecycleScope.launch {
                                dataStoreManager.setFPS(fps)
                            }
                        }
                    }
                }
            }

        }
    }


    fun onLaunchCloudPxApp(view: View) {
        // Opens the main screen without ending the call or finishing this activity.
        MainActivity.open(this)
    }

    fun onEndCallClicked(view: View) {
        lifecycleScope.launch {
            // The decline is emitted only when a payload exists; the channel is left and
            // notifications are cancelled either way.
            notificationPayload?.copy(
                message = "Patient ended the call"
            )?.let { socketManager.emitDeclineCall(notificationPayload = it) }
            mRtcEngine.leaveChannel()
            val notificationManagerCompat =
                NotificationManagerCompat.from(applicationContext)
            notificationManagerCompat.cancel(1)
            notificationManagerCompat.cancelAll()
            // The one-second delay keeps the activity alive after the emit and leaveChannel before
            // the task is removed.
            delay(1000)
            finishAndRemoveTask()
        }

    }


    /**
     * Registers the RTC event handler on the engine.
     */
    @Throws(RuntimeException::class)
    private fun initializeAgoraEngine() {
        // Any failure is logged and rethrown as a RuntimeException with the stack trace, which
        // aborts onCreate or the permission callback that started the join.
        try {
            mRtcEngine.addHandler(mRtcEventHandler)
        } catch (e: Exception) {
            Log.e(LOG_TAG, Log.getStackTraceString(e))
            throw RuntimeException(
                "NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(
                    e
                )
            )
        }
    }

    /**
     * Sets the configuration of the SDK encoder.
     */
    fun configEngine(
        videoDimension: VideoEncoderConfiguration.VideoDimensions,
        fps: VideoEncoderConfiguration.FRAME_RATE
    ) {
        // Called from setupVideoProfile, on each remote first frame and on each settings emission;
        // adaptive orientation lets the encoder follow the device orientation.
        mRtcEngine.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                videoDimension,
                fps,
                -1,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
            )
        )
    }

    /* --------------------------- Setting the Video Configuration --------------------------- */
    private fun setupVideoProfile() {
        // Video must be enabled before the encoder settings and the local canvas are applied.
        mRtcEngine.enableVideo()
        configEngine(resolution, fps)
    }

    /* --------------------------- Setting up the local video view --------------------------- */
    private fun setupLocalVideo() {
        val container = findViewById<FrameLayout>(R.id.local_video_view_container)
        // The media-overlay z-order draws the local preview above the remote surface; uid 0 in the
        // canvas refers to the local user.
        val surfaceView = RtcEngine.CreateRendererView(baseContext)
        surfaceView.setZOrderMediaOverlay(true)
        container.addView(surfaceView)
        val videoCanvas = VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, 0)
        mRtcEngine.setupLocalVideo(videoCanvas)
    }

    /* --------------------------- Joining the channel ---------------------------*/
    private fun joinChannel() {
        // No token is passed, and uid 0 lets the engine assign one; the appointment ID is the
        // channel name.
        mRtcEngine.joinChannel(null, notificationPayload?.appointmentID, "OpenVCall", 0)
    }

    /**
     * Only one remote view is kept, so while it exists other remote uids are not rendered.
     */
    private fun setupRemoteVideo(uid: Int) {
        val container = findViewById<FrameLayout>(R.id.remote_video_view_container)
        if (container.childCount >= 1) {
            return
        }
        val surfaceView = RtcEngine.CreateRendererView(baseContext)
        container.addView(surfaceView)
        val videoCanvas = VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, uid)
        mRtcEngine.setupRemoteVideo(videoCanvas)
        // When the downlink is weak, the remote stream may drop to audio only instead of stalling.
        mRtcEngine.setRemoteSubscribeFallbackOption(Constants.STREAM_FALLBACK_OPTION_AUDIO_ONLY)
        // The uid tag is what onRemoteUserVideoMuted compares against.
        surfaceView.tag = uid // for mark purpose
    }

    private fun onRemoteUserLeft() {
        val container = findViewById<FrameLayout>(R.id.remote_video_view_container)
        // Clears the view whichever uid went offline.
        container.removeAllViews()
    }

    private fun onRemoteUserVideoMuted(uid: Int, muted: Boolean) {
        val container = findViewById<FrameLayout>(R.id.remote_video_view_container)
        val surfaceView = container.getChildAt(0) as? SurfaceView
        val tag = surfaceView?.tag
        // The mute only applies when it comes from the uid shown in the single remote view; events
        // for other uids are ignored.
        if (tag != null && tag as Int == uid) {
            surfaceView?.visibility = if (muted) View.GONE else View.VISIBLE
        }
    }

    companion object {
        private val LOG_TAG: String = VideoChatViewActivity::class.java.simpleName
        fun open(context: Context, notificationPayload: NotificationPayload) {
            val openVideoCallIntent = Intent(context, VideoChatViewActivity::class.java)
            openVideoCallIntent.putExtra(
                "NotificationPayload",
                notificationPayload
            )
            // NEW_TASK allows starting from a non-activity context, and with MULTIPLE_TASK each
            // call opens its own task, which finishAndRemoveTask removes when the call closes.
            openVideoCallIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            context.startActivity(openVideoCallIntent)
        }
    }
}
