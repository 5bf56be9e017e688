/*
 * Contract for turning a URL into a flow of DownloadResult updates.
 */
package com.bralerix.patientapp.download

import kotlinx.coroutines.flow.Flow

interface Downloader {

    suspend fun downloadFile(url: String): Flow<DownloadResult>
}
