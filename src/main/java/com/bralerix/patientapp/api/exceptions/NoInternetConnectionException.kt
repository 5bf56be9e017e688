/*
 * Exception whose message defaults to "No Internet" when none is passed.
 */
package com.bralerix.patientapp.api.exceptions

class NoInternetConnectionException(message: String = "No Internet") : Exception(message)
