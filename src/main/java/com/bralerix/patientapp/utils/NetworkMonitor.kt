/*
 * Exposes connectivity as a flow of online states for observers to collect.
 */
package com.bralerix.patientapp.utils

import kotlinx.coroutines.flow.Flow

interface NetworkMonitor {
    val isOnline: Flow<Boolean>
}
