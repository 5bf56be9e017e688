/*
 * Wraps ConnectivityManager callbacks in a callbackFlow. It tracks the set of available
 * internet-capable networks and reports whether that set is non-empty, then drops repeated values
 * and keeps only the latest for slow collectors. The callback is registered when collection starts
 * and unregistered when it stops, so each collector gets its own registration.
 */
package com.bralerix.patientapp.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Follows the networks that claim internet access: emits the current state first, then every
 * change, as long as it is collected.
 */
class ConnectivityManagerNetworkMonitor(
    private val context: Context
) : NetworkMonitor {

    override val isOnline: Flow<Boolean> = callbackFlow {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        // With no ConnectivityManager, the flow emits offline once and completes.
        if (connectivityManager == null) {
            channel.trySend(false)
            channel.close()
            return@callbackFlow
        }
        // Keeps track of every matching network, so losing one while another is still up keeps
        // reporting online.
        val networks = mutableSetOf<Network>()
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                networks += network
                channel.trySend(true)
            }

            override fun onLost(network: Network) {
                networks -= network
                channel.trySend(networks.isNotEmpty())
            }
        }
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, callback)
        // The current state is sent after registering, so a change during setup is not lost. An
        // onAvailable for an already connected network may repeat true, which distinctUntilChanged
        // drops.
        channel.trySend(
            connectivityManager.activeNetwork
                ?.let(connectivityManager::getNetworkCapabilities)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        )
        // Suspends until the collector cancels, then unregisters the callback.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged().conflate()
}
