/*
 * Enumerates the loading phases a paged list can be in.
 */
package com.bralerix.patientapp.utils

enum class ListState {
    IDLE,
    LOADING,
    PAGINATING,
    ERROR,
    PAGINATION_EXHAUST
}
