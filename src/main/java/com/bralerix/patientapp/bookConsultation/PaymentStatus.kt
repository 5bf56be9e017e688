/*
 * Three outcomes a payment can have: succeeded, failed or still processing.
 */
package com.bralerix.patientapp.bookConsultation

enum class PaymentStatus {
    SUCCESS, FAILED,PROCESSING
}
