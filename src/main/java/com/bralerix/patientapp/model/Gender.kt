package com.bralerix.patientapp.model

/**
 * A biological sex as the pickers show it: [name] is the label, [key] ("M"/"F") the value sent.
 */
data class Gender(val name: String, val key: String)
