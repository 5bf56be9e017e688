/*
 * Exception whose message is required; every repository method below declares it.
 */
package com.bralerix.patientapp.api.exceptions

class ApiValidationErrorException(message: String) : Exception(message)
