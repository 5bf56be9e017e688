/*
 * Defines exactly two insurance kinds, HMO and PhilHealth, as a closed set.
 */
package com.bralerix.patientapp.insurance

enum class InsuranceType {
    HMO,
    PHIL_HEALTH
}
