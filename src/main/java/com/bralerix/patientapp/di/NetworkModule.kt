package com.bralerix.patientapp.di

/**
 * 120000 ms is two minutes.
 */
private const val TIME_OUT_MS = 120000L
