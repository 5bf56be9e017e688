package com.bralerix.patientapp.ui.composeElements

// Enum class for severity levels
enum class SeverityLevel {
    /**
     * Listed from least to most severe, so ordinal and compareTo follow that order.
     */
    MILD, MODERATE, SEVERE
}
