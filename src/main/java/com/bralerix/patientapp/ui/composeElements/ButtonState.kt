package com.bralerix.patientapp.ui.composeElements

/** Press state for composable. */
enum class ButtonState {
    /**
     * There are only two values, so an exhaustive when needs no else branch.
     */
    Pressed,
    Idle,
}
