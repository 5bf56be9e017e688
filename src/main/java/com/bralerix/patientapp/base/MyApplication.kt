/*
 * Sets up OneSignal push notifications when the process starts. It initializes the SDK with the
 * app ID, stops OneSignal from displaying notifications that arrive while the app is in the
 * foreground, and asks for notification permission inside the injected scope.
 */
package com.bralerix.patientapp.base

import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.tempConstant.TempConstant
import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel
import com.onesignal.notifications.INotificationLifecycleListener
import com.onesignal.notifications.INotificationWillDisplayEvent
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@HiltAndroidApp
class MyApplication : Hilt_MyApplication() {
    @Inject
    lateinit var dataStoreManager: DataStoreManager

    @Inject
    lateinit var scope: CoroutineScope
    override fun onCreate() {
        super.onCreate()
        OneSignal.Debug.logLevel = LogLevel.DEBUG
        OneSignal.initWithContext(this, TempConstant.ONE_SIGNAL_APP_ID)
        OneSignal.Notifications.addForegroundLifecycleListener(
            object : INotificationLifecycleListener {
                override fun onWillDisplay(event: INotificationWillDisplayEvent) {
                    // preventDefault keeps OneSignal from showing this notification itself while
                    // the app is in front.
                    event.preventDefault()
                }
            },
        )

        scope.launch {
            OneSignal.Notifications.requestPermission(true)
        }
    }
}
