package com.bralerix.patientapp.model

/** Joins the given name parts with single spaces, skipping null and blank ones. */
fun joinNameParts(vararg parts: String?): String =
    listOfNotNull(*parts).filter { it.isNotBlank() }.joinToString(" ")
