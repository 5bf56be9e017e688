/*
 * Hosts the Compose UI and feeds it a call-duration counter driven by the injected RTC engine. On
 * creation it registers an event handler on the engine, gets the local broadcast manager, turns on
 * edge-to-edge drawing and sets MyApp as content with the network monitor and durationStateFlow.
 * The handler writes the engine's reported total duration into durationStateFlow, raises it by one
 * a second later, and resets it to zero 1.1 seconds after a disconnect. onDestroy removes the
 * handler, so it must stay paired with the registration in onCreate.
 */
package com.bralerix.patientapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bralerix.patientapp.base.rememberMyAppState
import com.bralerix.patientapp.chat.state.ChatViewModel
import com.bralerix.patientapp.socket.SocketManager
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.utils.NetworkMonitor
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.components.ActivityComponent
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var dataStoreManager: DataStoreManager

    @Inject
    lateinit var socketManager: SocketManager


    /**
     * Exposes the ChatViewModel factory from the activity component to code that is not
     * constructor-injected and must look it up by entry point.
     */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface ViewModelFactoryProvider {
        fun chatViewModelFactory(): ChatViewModel.Factory
    }

    private lateinit var bManager: LocalBroadcastManager
    private val LOG_TAG = javaClass.simpleName

    companion object {
        /**
         * Starts this activity with an explicit intent that carries no extras or flags.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    @Inject
    lateinit var mRtcEngine: RtcEngine

    @Inject
    lateinit var networkMonitor: NetworkMonitor

    /**
     * Starts at 0 and is passed to the UI state; only the RTC handler below writes to it.
     */
    val durationStateFlow: MutableStateFlow<Int> = MutableStateFlow(0)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mRtcEngine.addHandler(mRtcEventHandler)
        bManager = LocalBroadcastManager.getInstance(this)

        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            MyApp(rememberMyAppState(networkMonitor, durationStateFlow = durationStateFlow))
        }


    }

    override fun onDestroy() {
        mRtcEngine.removeHandler(mRtcEventHandler)
        super.onDestroy()
    }


    /**
     * As a property initializer this runs at construction, so the handler already exists when
     * onCreate adds it to the engine.
     */
    private val mRtcEventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {

        override fun onRtcStats(stats: RtcStats?) {
            lifecycleScope.launch{
                // Example: stats reporting 42 sets the value to 42, then 43 one second later; null
                // stats give 0 both times. The coroutines run in lifecycleScope and are cancelled
                // with the activity.
                durationStateFlow.value = stats?.totalDuration ?: 0
                delay(1000)
                durationStateFlow.value = (stats?.totalDuration?.plus(1) ?: 0)
            }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            if(state == Constants.CONNECTION_STATE_DISCONNECTED){
                // Delay 1.1 seconds
                lifecycleScope.launch{
                    // Waiting 1.1 s, longer than the 1 s step above, lets a +1 update launched
                    // before the disconnect land before this reset instead of after it.
                    delay(1100)
                    durationStateFlow.value = 0
                }
            }
        }

    }


}
