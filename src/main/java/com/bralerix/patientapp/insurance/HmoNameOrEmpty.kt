/*
 * Maps an HmoData to its hmoName, turning a null name into an empty string. As a singleton
 * function object, it fits wherever a `(HmoData) -> String` is expected.
 */
package com.bralerix.patientapp.insurance

import com.bralerix.patientapp.model.HmoData

object HmoNameOrEmpty : (HmoData) -> String {
    override fun invoke(it: HmoData) = it.hmoName ?: ""
}
