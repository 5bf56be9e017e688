/*
 * Maps a Gender to its name, with no empty-text fallback needed.
 */
package com.bralerix.patientapp.profile

import com.bralerix.patientapp.model.Gender

internal object GenderName : (Gender) -> String {
    override fun invoke(value: Gender): String = value.name
}
