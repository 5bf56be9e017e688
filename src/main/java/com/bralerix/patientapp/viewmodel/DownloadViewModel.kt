/*
 * Turns FileDownloadManager result flows into one StateFlow for the UI. downloadFile passes every
 * result of a single download straight into that state. downloadFiles splits a comma-separated
 * string, collects each URL's flow in parallel and writes only one final outcome. Both methods
 * write the same state, so overlapping calls interleave their values.
 */
package com.bralerix.patientapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.patientapp.download.DownloadResult
import com.bralerix.patientapp.download.FileDownloadManager
import com.bralerix.patientapp.tempConstant.TempConstant
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class DownloadViewModel @Inject constructor(
    private val fileDownloadManager: FileDownloadManager
) : ViewModel() {

    /**
     * Starts at Progress(0), so collectors get a value before any download begins.
     */
    private val _downloadState = MutableStateFlow<DownloadResult>(DownloadResult.Progress(0))
    val downloadState: StateFlow<DownloadResult> = _downloadState

    // Function to download a single file
    fun downloadFile(url: String): Job = viewModelScope.launch(Dispatchers.IO) {
        fileDownloadManager.downloadFile(url).collectLatest { result ->
            _downloadState.value = result
        }
    }

    // Function to download multiple files concurrently
    fun downloadFiles(url: String): Job = viewModelScope.launch(Dispatchers.IO) {
        try {
            // For "a,b" this yields two flows; parts are not trimmed, so a space after a comma
            // stays in the URL.
            val downloadFlows = url.split(",").map { fileUrl ->
                async { fileDownloadManager.downloadFile(fileUrl) }
            }.awaitAll()

            var isAllSuccess = true

            downloadFlows.map { flow ->
                async {
                    flow.collect { result ->
                        if (result is DownloadResult.Error) {
                            // One Error from any file marks the whole batch as failed.
                            isAllSuccess = false
                        }
                    }
                }
            }.awaitAll()

            // Per-file progress is never published here; only this final value is.
            _downloadState.value = if (isAllSuccess) DownloadResult.MultipleSuccess else DownloadResult.Error(TempConstant.ERROR_CONSTANT)
        } catch (e: Exception) {
            _downloadState.value = DownloadResult.Error(TempConstant.ERROR_CONSTANT)
        }
    }
}
