package com.bralerix.patientapp.utils

import android.text.format.DateUtils.MINUTE_IN_MILLIS
import android.text.format.DateUtils.getRelativeTimeSpanString

/**
 * How long ago a message was sent, as the platform words it ("5 minutes ago").
 */
object TimeAgo {
    /** [time] in ms since the epoch; null when there is no time (0 or less). */
    fun getTimeAgo(time: Long): String? =
        if (time <= 0L) null
        else getRelativeTimeSpanString(time, System.currentTimeMillis(), MINUTE_IN_MILLIS).toString()
}
