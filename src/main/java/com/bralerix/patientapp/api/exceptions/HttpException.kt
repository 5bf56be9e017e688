/*
 * Exception with a required message, listed in every repository @Throws clause.
 */
package com.bralerix.patientapp.api.exceptions

class HttpException(message: String) : Exception(message)
