package com.bralerix.patientapp.order

import androidx.compose.runtime.MutableIntState

// Collapses the expanded row, or expands the row at index.
internal class ToggleExpandedIndex(
    private val isExpanded: Boolean,
    private val index: Int,
    private val isExpandedIndexState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // -1 means no row is expanded, so at most one row stays open.
        isExpandedIndexState.intValue = if (isExpanded) -1 else index
    }
}
