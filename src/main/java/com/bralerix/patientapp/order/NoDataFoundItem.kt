/*
 * Renders the `NoDataFound` placeholder as a lazy-list item. It passes the image resource ID
 * through unchanged and resolves the title and second-text string resource IDs during composition.
 */
package com.bralerix.patientapp.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.bralerix.patientapp.ui.composeElements.NoDataFound

internal class NoDataFoundItem(
    private val image: Int,
    private val title: Int,
    private val secondText: Int,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        NoDataFound(
            icon = image,
            title = stringResource(title),
            secondText = stringResource(secondText),
        )
    }
}
