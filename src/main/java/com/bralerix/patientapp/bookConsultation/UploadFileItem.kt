/*
 * Draws the upload-file entry of a lazy list as a lavender button labelled from the
 * upload_file_here string resource. A new SelectImageAction is built from the held
 * NavHostController on each composition of this item. That action receives the click.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.DottedStrokeBorderButton
import com.bralerix.patientapp.ui.theme.lavender
import com.bralerix.patientapp.utils.commonPadding

/**
 * Full-width dotted button that hands the click to SelectImageAction, built from the held nav
 * controller.
 */
class UploadFileItem(
    private val navController: NavHostController
) {
    /**
     * Must run inside a composition, because stringResource resolves the label from the current
     * context.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Horizontal padding goes on the outer modifier and vertical padding on modifier1, both
        // sized by commonPadding().
        DottedStrokeBorderButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            text = stringResource(R.string.upload_file_here),
            onClick = SelectImageAction(navController),
            color = lavender,
            modifier1 = Modifier.padding(vertical = commonPadding())
        )
    }
}
