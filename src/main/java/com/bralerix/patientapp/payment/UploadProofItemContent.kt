/*
 * Renders a full-width button with a dotted border that asks for proof of payment and opens the
 * image-selection bottom sheet when clicked. It holds no state of its own, and the navigation
 * controller is its only dependency.
 */
package com.bralerix.patientapp.payment

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.DottedStrokeBorderButton
import com.bralerix.patientapp.ui.navigation.SelectImageBottomSheet
import com.bralerix.patientapp.ui.theme.lavender
import com.bralerix.patientapp.utils.commonPadding

class UploadProofItemContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The lavender colour is passed through the parameter named context.
        DottedStrokeBorderButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            title = stringResource(R.string.upload_proof_of_payment),
            context = lavender,
            modifier1 = Modifier.padding(vertical = commonPadding())
        ) {
            // The destination is created with no arguments, so the sheet gets no payment details
            // from this button.
            navController.navigate(SelectImageBottomSheet())
        }
    }
}
