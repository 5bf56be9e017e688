package com.bralerix.patientapp.socket

import com.bralerix.patientapp.notification.model.NotificationPayload
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.utils.DebounceUtils
import com.bralerix.patientapp.utils.printLogDebug
import io.socket.client.Socket
import io.socket.emitter.Emitter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import org.json.JSONObject

class SocketManager @Inject constructor(
    private val mSocket: Socket,
    private val dataStore: DataStoreManager,
    private val coroutineScope: CoroutineScope
) {

    private var callListener: SocketCallback? = null
    private var chatListener: ChatCallBack? = null

    companion object {
        private const val TAG = "SocketManager"
    }

    private val typingListener = Emitter.Listener {
        try {
            // The try only covers launching; a decode error inside the coroutine goes to
            // socketExceptionHandler instead of the catch below.
            coroutineScope.launch(Dispatchers.IO + socketExceptionHandler) {
                (if (it.isNotEmpty()) it[0].toString() else null)?.let { responseString ->
                    printLogDebug("isTypingEconsult")
                    // Decoding runs on Dispatchers.IO, so the callback is invoked off the socket's
                    // event thread.
                    val data = Json.decodeFromString<SocketBaseResponse<ChatMessage>>(responseString).data
                    // Typing events are forwarded only when they carry a message; an empty
                    // argument list launches nothing.
                    if (data?.message != null)
                        chatListener?.typingListener(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val msgReceiveListener = Emitter.Listener {
        try {
            (if (it!!.isNotEmpty()) it[0].toString() else null)?.let { responseString ->
                coroutineScope.launch(Dispatchers.IO + socketExceptionHandler) {
                    // A null data field is dropped without notifying the chat listener.
                    val data = Json.decodeFromString<SocketBaseResponse<ChatMessage>>(responseString).data
                    if (data != null)
                        chatListener?.msgReceivedListener(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val fileReceiveListener = Emitter.Listener {
        try {
            (if (it!!.isNotEmpty()) it[0].toString() else null)?.let { responseString ->
                coroutineScope.launch(Dispatchers.IO + socketExceptionHandler) {
                    val data = Json.decodeFromString<SocketBaseResponse<ChatMessage>>(responseString).data
                    if (data != null)
                        chatListener?.fileReceivedListener(data)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val disconnectCallListener = Emitter.Listener {
        try {
            (if (it!!.isNotEmpty()) it[0].toString() else null)?.let { response ->
                coroutineScope.launch(Dispatchers.IO + socketExceptionHandler) {
                    // The payload sits two levels deep, so a null at either level means no
                    // callback.
                    Json.decodeFromString<SocketModel>(response).data?.data?.let { payload ->
                        callListener?.disconnectCallListener(payload)
                    }
                }
                // Logging does not wait for the launched decode and may run before it.
                printLogDebug(response)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Prints exceptions thrown by the socket coroutines
    private val socketExceptionHandler =
        CoroutineExceptionHandler { _, throwable: Throwable ->
            coroutineScope.launch {
                // The listeners read this handler only when they fire, so declaring it after them
                // is fine.
                throwable.printStackTrace()
            }
        }

    fun socketConnect() {
        if (!mSocket.connected()) {
            DebounceUtils.debounce100(object : DebounceUtils.DebounceCallback {
                override fun run() {
                    // The connect call is skipped when the socket is already connected and
                    // otherwise goes through DebounceUtils.debounce100.
                    mSocket.connect()
                }
            })
        }
    }

    fun emitDeclineCall(notificationPayload: NotificationPayload) {
        coroutineScope.launch {
            // The caller returns at once; the payload is built and emitted one second later.
            delay(1000)
            try {
                val patient = dataStore.userModel.firstOrNull()
                val decline = JSONObject().apply {
                    // With no stored user, put with a null value leaves patient_profile out of the
                    // JSON.
                    put("patient_profile", patient?.userData?.avatar)
                    put("appointmentID", notificationPayload.appointmentID)
                    put("patientID", notificationPayload.patientID)
                    put("doctorID", notificationPayload.doctorID)
                    put("status", "1")
                    put("message", notificationPayload.message)
                }
                mSocket.emit("decline", decline)
            } catch (e: Exception) {
                e.printStackTrace()
            }}
    }

    private fun socketOff() {
        // One listener serves two event names, so both registrations must be removed.
        mSocket.off("receivedMessageAPI", msgReceiveListener)
        mSocket.off("recievedMessageEconsult", msgReceiveListener)
        mSocket.off("receivedMessageChatFile", fileReceiveListener)
        mSocket.off("isTypingEconsult", typingListener)
    }

    // Interface to handle disconnection events
    interface SocketCallback {
        fun disconnectCallListener(socketPayload: NotificationPayload)
    }

    interface ChatCallBack {
        fun msgReceivedListener(data: ChatMessage)
        fun fileReceivedListener(data: ChatMessage)
        fun typingListener(data: ChatMessage)
    }

    // Method to register for disconnection events
    fun setCallListener(listener: SocketCallback?) {
        // Passing null detaches the callback; events still arrive but are dropped after decoding.
        this@SocketManager.callListener = listener
    }

    fun setChatListener(listener: ChatCallBack?) {
        this@SocketManager.chatListener = listener
    }

    /**
     * Registration failures are printed and returned in the Result, not rethrown.
     */
    fun initCallListener() = runCatching {
        mSocket.on("receivedEndCall", disconnectCallListener)
    }.onFailure { it.printStackTrace() }

    fun initChatListener() = runCatching {
        mSocket.on("receivedMessageAPI", msgReceiveListener)
        mSocket.on("recievedMessageEconsult", msgReceiveListener)
        mSocket.on("recievedFileEconsult", fileReceiveListener)
        mSocket.on("isTypingEconsult", typingListener)

    }.onFailure { it.printStackTrace() }


}
