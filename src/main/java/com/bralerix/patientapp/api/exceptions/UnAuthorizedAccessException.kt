/*
 * Exception built with no arguments, so its message is always null.
 */
package com.bralerix.patientapp.api.exceptions

class UnAuthorizedAccessException : Exception()
