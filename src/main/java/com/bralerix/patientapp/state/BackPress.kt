package com.bralerix.patientapp.state

/** A back press waiting for a second one (press back twice to leave). */
sealed class BackPress {
    data object Idle : BackPress()
    data object InitialTouch : BackPress()
}
