package com.bralerix.patientapp.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs a callback once calls stop coming: each call within 100 ms replaces the pending one.
 */
object DebounceUtils {

    interface DebounceCallback {
        fun run()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun debounce100(callback: DebounceCallback) {
        pending?.let { handler.removeCallbacks(it) }
        pending = Runnable { callback.run() }.also { handler.postDelayed(it, 100L) }
    }
}
