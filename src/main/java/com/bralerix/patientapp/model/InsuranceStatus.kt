/*
 * Pairs a numeric key with a display label for an insurance status, and supplies the fixed set of
 * choices.
 */
package com.bralerix.patientapp.model

data class InsuranceStatus(
    var key: Int? = null,
    val value: String? = null
) {
    companion object {
        /**
         * Builds a new list on each call, with keys 1 to 3 in order: Member, Beneficiary,
         * Indigent.
         */
        fun insuranceStatusList(): List<InsuranceStatus> {
            return listOf(
                InsuranceStatus(1, "Member"),
                InsuranceStatus(2, "Beneficiary"),
                InsuranceStatus(3, "Indigent")
            )
        }
    }
}
