/*
 * Renders the Continue button of a payment list and, on click, validates a payment-proof request,
 * then either opens the payment SDK screen or uploads the proof through the view model. The
 * request is rebuilt on each composition from the constructor IDs and the currently selected
 * method. The state holders are read at different times: isUploading drives the spinner at
 * composition, while checkoutId and requestId are read only when the button is clicked. A failed
 * validation shows its message in a snackbar.
 */
package com.bralerix.patientapp.payment

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.SavePaymentProofRequest
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.PaymentSdkScreen
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ContinueItemContent(
    private val appointmentId: String?,
    private val selectedPayment: MutableState<PaymentMethod?>,
    private val patientId: String,
    private val billingId: String,
    private val doctorId: String,
    private val isUploading: MutableState<Boolean>,
    private val context: Context,
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val requestId: MutableState<String?>,
    private val checkoutId: MutableState<String?>,
    private val snackState: SnackbarHostState
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Payment methods "1" and "2" are completed through the payment SDK screen
        val isSelectable = selectedPayment.value?.id in listOf("1", "2")
        // Without an appointmentId the request stays null, but it is still handed to validation,
        // which decides whether that is acceptable.
        val request = appointmentId?.let {
            SavePaymentProofRequest(
                requestId = it,
                patientID = patientId,
                billingId = billingId,
                doctorId = doctorId,
                paymentSettlementId = selectedPayment.value?.id
            )
        }
        RoundedButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            title = stringResource(R.string.continue_),
            containerColor = lightPurple,
            contentColor = white,
            isLoading = isUploading.value,
            modifier1 = Modifier.padding(minorPadding())
        ) {
            // Destructures the validity flag and the message to show when invalid.
            val (isValid, message) = context.checkValidation(
                request,
                homeViewModel
            )
            if (isValid) {
                if (isSelectable) {
                    // The SDK route takes its IDs from the checkoutId and requestId states, not
                    // from the built request, so either may be null here.
                    navController.navigate(PaymentSdkScreen(checkoutId.value, requestId.value))
                } else {
                    // If the request is null, a passing validation ends here with no upload.
                    request?.let { homeViewModel.uploadPaymentProof(it) }
                }
            } else {
                // showSnackbar suspends, so it runs in the supplied scope rather than directly in
                // the click callback.
                coroutineScope.launch {
                    snackState.showSnackbar(message)
                }
            }
        }
    }
}
