package com.bralerix.patientapp.ui.navigation

import com.bralerix.patientapp.viewmodel.SharedViewModel

import java.io.File

import kotlinx.coroutines.flow.FlowCollector

/**
 * Null paths and paths to deleted files are dropped, so addHmo only ever receives an existing
 * file.
 */
internal class HmoImageCollector(private val sharedViewModel: SharedViewModel) :
        FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val file = value?.let { File(it) }
        // Only add the HMO image when the selected path still points to a file
        if (file != null && file.exists()) sharedViewModel.addHmo(file)
    }
}
