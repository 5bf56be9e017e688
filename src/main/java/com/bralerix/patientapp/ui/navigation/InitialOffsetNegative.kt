/*
 * Negates the width, e.g. 1080 becomes -1080, starting content off the left edge.
 */
package com.bralerix.patientapp.ui.navigation

internal object InitialOffsetNegative : (Int) -> Int {
    override fun invoke(fullWidth: Int): Int {
        return -fullWidth
    }
}
