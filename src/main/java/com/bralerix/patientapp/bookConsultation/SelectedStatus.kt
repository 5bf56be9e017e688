/*
 * A key/value option with a mutable flag marking whether it is selected.
 */
package com.bralerix.patientapp.bookConsultation

data class SelectedStatus(
    val key: String,
    val value: String,
    var selected: Boolean
)
