/*
 * Shows the payment step for a bill: it asks HomeViewModel once for the payment methods, lists
 * them, and navigates to PaymentSuccessful when the proof upload succeeds. Two view-model state
 * flows drive it: the payment-method state fills the list, the checkout and request ids and the
 * preselected method, and the upload state toggles the page-loading flag or navigates away.
 * Per-screen values live in remembered state holders, and the holders themselves are passed to the
 * list items so those items can read and change them. checkValidation applies the settlement rules
 * to a SavePaymentProofRequest, using the HMO selection and proof of payment held by
 * HomeViewModel.
 */
package com.bralerix.patientapp.payment

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.SavePaymentProofRequest
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.ShowPagingLoading
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.PaymentSuccessful
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

@Composable
fun PaymentConfirmationScreen(
    appointmentId: String? = null,
    billingId: String,
    doctorId: String,
    patientID: String,
    homeViewModel: HomeViewModel,
) {
    val navController = LocalNavController.current
    val getPaymentUIState by homeViewModel.getPayMethodsUIState.collectAsStateWithLifecycle()
    // Starts with a single null entry, so the list has size 1, and renders one item, until the
    // first Success clears it.
    val paymentList = remember { mutableStateListOf<PaymentMethod?>(null) }
    // Kept as a holder, not just a delegate, so ContinueItemContent receives it as isUploading and
    // can change it.
    val isPageLoadingState = remember { mutableStateOf(false) }
    var isPageLoading by isPageLoadingState
    // Set by the payment-method state and replaces the whole list with a spinner while true.
    var isLoading by remember { mutableStateOf(false) }
    // These holders are handed to the list items, which read and set them.
    val checkoutIdState = remember { mutableStateOf<String?>(null) }
    var checkoutId by checkoutIdState
    val requestIdState = remember { mutableStateOf<String?>(null) }
    var requestId by requestIdState
    val selectedPaymentMethodState = remember { mutableStateOf<PaymentMethod?>(null) }
    var selectedPaymentMethod by selectedPaymentMethodState
    val snackbarHostState = LocalSnackBarHostState.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Idle is the initial value, so the upload effect first clears the page-loading flag.
    val uploadProofUIState by homeViewModel.uploadPaymentProofUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle)
    // Keyed on Unit, so the fetch runs once when the screen enters composition, not on each
    // recomposition. appointmentId is sent as requestID and may be null.
    LaunchedEffect(key1 = Unit) {
        homeViewModel.getPaymentMethod(
            requestID = appointmentId,
            doctorId = doctorId,
        )
    }
    // Re-runs each time the collected state object changes. Idle and Loading both show the
    // spinner, so the spinner stays until a Success or an Error arrives.
    LaunchedEffect(key1 = getPaymentUIState) {
        when (getPaymentUIState) {
            is UIState.Error -> {
                isLoading = false
                // showSnackbar suspends until the snackbar is dismissed, so this effect run stays
                // active until then.
                snackbarHostState.showSnackbar(
                    (getPaymentUIState as UIState.Error).message,
                )
            }

            UIState.Idle -> {
                isLoading = true
            }

            UIState.Loading -> {
                isLoading = true
            }

            is UIState.Success -> {
                isLoading = false
                val response = (getPaymentUIState as UIState.Success).data
                // Only non-null ids overwrite the holders, so a response without them keeps the
                // earlier values.
                response.checkoutID?.let {
                    checkoutId = it
                }
                response.requestID?.let {
                    requestId = it
                }
                // Clearing first drops the initial null entry and any earlier response, so records
                // are never duplicated.
                paymentList.clear()
                // Example: for type "1" with record ids ["1","6","8"] the list becomes ["1","8"].
                // For any other type, all records are kept.
                if (response.appointmentType == "1") {
                    response.records?.let {
                        // Method "6" is not offered for appointment type "1"
                        paymentList.addAll(
                            it.filter { method -> method.id != "6" },
                        )
                    }
                } else {
                    response.records?.let {
                        paymentList.addAll(it)
                    }
                }
                // Preselects the method whose id equals paymentSettlementIndex. If none matches,
                // this is null. That includes "6" under type "1", because it was filtered out
                // above.
                selectedPaymentMethod =
                    paymentList.firstOrNull { response.paymentSettlementIndex == it?.id }
            }
        }
    }

    // Reacts to each new upload state. Only Loading sets the page-loading flag, and every other
    // state clears it.
    LaunchedEffect(key1 = uploadProofUIState) {
        when (uploadProofUIState) {
            is UIState.Error -> {
                isPageLoading = false
                snackbarHostState.showSnackbar(
                    (uploadProofUIState as UIState.Error).message,
                )
            }

            UIState.Idle -> {
                isPageLoading = false
            }

            UIState.Loading -> {
                isPageLoading = true
            }

            is UIState.Success -> {
                isPageLoading = false
                // popUpTo the start destination removes every entry above it from the back stack,
                // so going back from PaymentSuccessful skips this screen.
                navController.navigate(PaymentSuccessful) {
                    popUpTo(navController.graph.startDestinationId)
                }
            }
        }
    }

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(color = white)
                .padding(bottom = minorPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Padding by the top app bar window insets pushes the back button below the status bar
        // while the AliceBlue background still fills behind it.
        Box(
            modifier =
                Modifier
                    .background(color = AliceBlue)
                    .padding(
                        AppBarDefaults.topAppBarWindowInsets.asPaddingValues(),
                    ).fillMaxWidth()
                    .padding(start = minorPadding()),
            contentAlignment = Alignment.TopStart,
        ) {
            IconButton(
                onClick = {
                    navController.navigateUp()
                },
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.back_arrow),
                        contentDescription = null,
                    )
                },
            )
        }
        Text(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(color = AliceBlue)
                    .padding(
                        start = commonPadding(),
                        top = majorPadding(),
                        end = commonPadding(),
                        bottom = minorPadding(),
                    ),
            text = stringResource(id = R.string.payment_Method),
            color = darkPurple,
            style =
                MaterialTheme.typography.h1.copy(
                    fontSize = 22.sp,
                ),
        )
        // Only isLoading swaps the content here; isPageLoading reaches the UI solely through
        // ContinueItemContent.
        if (isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                ShowPagingLoading()
            }
        } else {
            // weight(1f) lets the list take the height left under the header inside the Column.
            LazyColumn(
                modifier =
                    Modifier
                        .padding(vertical = minorPadding())
                        .weight(1f)
                        .background(color = white),
                verticalArrangement = Arrangement.spacedBy(commonPadding()),
            ) {
                item {
                    ShowPaymentMethodsHeader()
                }
                // Each item gets its index, the whole list and the selection holder, so an item
                // can read its own entry and change the shared selection.
                items(paymentList.size) { index ->
                    PaymentMethodItem(
                        index = index,
                        list = paymentList,
                        homeViewModel = homeViewModel,
                        selectedPaymentMethod = selectedPaymentMethodState,
                        navController = navController,
                    )
                }
                // Only methods "3", "4", "5", "8" and "9" show the proof upload section. Any other
                // id, or no selection, skips it.
                if (listOf(
                        "3",
                        "4",
                        "5",
                        "8",
                        "9",
                    ).contains(
                        selectedPaymentMethod?.id,
                    )
                ) {
                    item {
                        ShowUploadPaymentProofHeader()
                    }
                    // The proof row is added only when the stored proof has a name, while the
                    // upload item below is always added for these methods.
                    val paymentProof = homeViewModel.proofOfPayment
                    if (paymentProof?.name != null) {
                        item {
                            PaymentProofItem(
                                homeViewModel,
                                navController,
                                paymentProof.name,
                            )
                        }
                    }
                    item {
                        with(UploadProofItemContent(navController)) { invoke() }
                    }
                }
                // The Continue item is always added. It receives holders rather than values, so it
                // sees the current selection, request id and checkout id when it runs.
                item {
                    with(
                        ContinueItemContent(
                            appointmentId = appointmentId,
                            selectedPayment = selectedPaymentMethodState,
                            patientId = patientID,
                            billingId = billingId,
                            doctorId = doctorId,
                            isUploading = isPageLoadingState,
                            context = context,
                            homeViewModel = homeViewModel,
                            navController = navController,
                            coroutineScope = scope,
                            requestId = requestIdState,
                            checkoutId = checkoutIdState,
                            snackState = snackbarHostState,
                        )
                    ) { invoke() }
                }
            }
        }
    }
}

/**
 * Heading of the payment method list.
 */
@Composable
private fun ShowPaymentMethodsHeader() {
    Text(
        text = stringResource(id = R.string.select_Payment_Method),
        modifier = Modifier.padding(start = commonPadding(), top = commonPadding()),
        style = MaterialTheme.typography.h3.copy(color = darkPurple)
    )
}

/**
 * Heading of the proof-of-payment part, with the instructions below it.
 */
@Composable
private fun ShowUploadPaymentProofHeader() {
    Column {
        Text(
            text = stringResource(id = R.string.upload_proof_of_payment),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 18.sp)
        )
        Spacer(modifier = Modifier.height(minorPadding()))
        Text(
            text = stringResource(id = R.string.please_attach_proof_of_payment_for_bank_deposit_gcash_remittance_hmo_loa),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp)
        )
    }
}

/**
 * Validates a payment settlement request and returns the result.
 *
 * The function checks the following validation rules:
 * 1) The payment settlement ID is present but empty
 * 2) The payment settlement ID is "8" and no HMO is selected
 * 3) The payment settlement ID is one of "3", "4", "5", "8" or "9" and no proof of payment path is set
 *
 * @param physicianRequest SavePaymentProofRequest with the payment settlement ID
 * @param homeViewModel HomeViewModel to get the selected HMO and proof of payment
 * @return a Pair of Boolean and String, where the Boolean indicates whether the validation was successful or not, and the String contains a message describing the result of the validation
 */
fun Context.checkValidation(
    physicianRequest: SavePaymentProofRequest?,
    homeViewModel: HomeViewModel,
): Pair<Boolean, String> {
    // A present but empty id fails here. A null id does not, because isEmpty() on null gives null,
    // which is not true.
    if (physicianRequest != null && physicianRequest.paymentSettlementId?.isEmpty() == true) {
        return Pair(false, getString(R.string.select_payment_method))
    }
    // This check runs before the proof check, so for id "8" with no HMO and no proof, the HMO
    // message is returned.
    if (physicianRequest?.paymentSettlementId == "8" &&
        homeViewModel.selectedHmo == null
    ) {
        return Pair(false, getString(R.string.please_select_the_hmo_loa))
    }
    val paymentList =
        listOf(
            "3",
            "4",
            "5",
            "8",
            "9",
        )

    // A null request or a null id is not in the list, so it falls through every check to the final
    // (true, "All Valid").
    val itemId = physicianRequest?.paymentSettlementId
    if (paymentList.contains(itemId)) {
        val paymentProof = homeViewModel.proofOfPayment
        // Only path is checked here, while the screen shows the proof row based on name. A proof
        // with a name but no path still fails this check.
        if (paymentProof?.path == null) {
            return Pair(false, "Please upload proof of payment")
        }
    }
    // Example: id "1" with nothing uploaded passes, because "1" needs neither an HMO nor a proof.
    return Pair(true, "All Valid")
}
