package com.bralerix.patientapp.di

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.bralerix.patientapp.R
import com.bralerix.patientapp.api.exceptions.NoInternetConnectionException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.storage.DataStoreManager

/*
    The network manager used to manage the network calls of the application.
     */
class NetworkHandler(
    private val context: Context,
    private val dataStoreManager: DataStoreManager,
) {
    fun isConnected(): Boolean {
        val connectivityManager: (ConnectivityManager)? =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        if (connectivityManager != null) {
            // No active network counts as offline, so capabilities are never queried for it.
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            // Only NET_CAPABILITY_INTERNET is checked. This means the network claims internet
            // access, not that access was validated.
            return connectivityManager.getNetworkCapabilities(
                activeNetwork
            )?.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET
            ) ?: false/*end of safe check*/
        }
        return false
    } /*end of is connected*/

    /**
     * Runs [apiCall] when a network is available. On unauthorized access the stored data is
     * cleared and a logout is triggered before the exception is rethrown.
     */
    suspend fun <T> safeApiCall(apiCall: suspend () -> T): T {
        // Fails fast when offline, so apiCall is never invoked.
        if (!isConnected()) {
            throw NoInternetConnectionException(
                message = context.getString(
                    R.string.no_internet_connection
                )
            )
        }
        try {
            return apiCall()
        } catch (e: Exception) {
            when (e) {
                is UnAuthorizedAccessException -> {
                    // The store is cleared before the logout trigger, so logout observers see the
                    // emptied store.
                    dataStoreManager.clearDataStore()
                    dataStoreManager.triggerLogOut()
                }
            }
            // Every exception, including the unauthorized one, reaches the caller unchanged.
            throw e
        }
    } /*end of safe api call*/
}
