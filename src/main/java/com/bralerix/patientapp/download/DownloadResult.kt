/*
 * Outcomes a download flow can emit: a file, an error message, a percentage, or a data-less
 * success object.
 */
package com.bralerix.patientapp.download

import java.io.File

sealed class DownloadResult{
    data class Success(val file:File): DownloadResult()
    data class Error(val message:String): DownloadResult()
    data class Progress(val percentage:Int): DownloadResult()


    data object MultipleSuccess: DownloadResult()
}
