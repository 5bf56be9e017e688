/*
 * Draws the payment step and sends the booking. The list of methods is fetched once for the
 * current doctor and refilled from the payment-methods UI state. The chosen method, HMO and letter
 * of authorization are all read from the shared booking request, so values stored there show up
 * here. Submit validates the choice and calls homeViewModel.bookAppointment with the payment
 * fields added. The effect on the booking UI state then drives the loading flag, error snackbars
 * and the move to the success screen.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.payment.PaymentMethod
import com.bralerix.patientapp.payment.PaymentMethodItem
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.DateFieldWithTile
import com.bralerix.patientapp.ui.composeElements.buttons.DottedStrokeBorderButton
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.ConsultationSuccessScreen
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.SelectHMOBottomScreen
import com.bralerix.patientapp.ui.navigation.SelectImageBottomSheet
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lavender
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel
import kotlinx.coroutines.launch

/**
 * Last booking step for a doctor who wants prepayment: the doctor's payment methods, one of which
 * is kept in the booking request. The HMO method ("8") also needs an HMO, picked in the
 * SelectHMOBottomScreen sheet, and the letter of authorization, picked with the image sheet.
 * Submit sends the booking and opens the success screen.
 */
@Composable
fun BookConsultationPaymentScreen(
    homeViewModel: HomeViewModel,
    sharedViewModel: SharedViewModel
) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    val snackBarHostState = LocalSnackBarHostState.current
    val scope = rememberCoroutineScope()
    val book by remember { sharedViewModel.appointmentReqItem }
    val payMethodsUIState by homeViewModel.getPayMethodsUIState.collectAsStateWithLifecycle()
    val bookAppointmentUIState by homeViewModel.bookAppointmentUIState.collectAsStateWithLifecycle()
    // Snapshot list filled only by the Success branch below. It is cleared before each refill, so
    // a repeated result does not double the entries.
    val paymentList = remember { mutableStateListOf<PaymentMethod>() }
    var isLoading by remember { mutableStateOf(false) }
    // Marks that this screen sent the booking, and survives recreation through rememberSaveable.
    // Without it, a Success left from an earlier booking would open the success screen as soon as
    // this screen appears.
    var isSubmitted by rememberSaveable { mutableStateOf(false) }
    // The method picked in the list is kept in the booking request.
    val selectedMethod = object : MutableState<PaymentMethod?> {
        override var value: PaymentMethod?
            get() = book?.selectedPaymentMethod
            set(method) { sharedViewModel.bookAppointment(book?.copy(selectedPaymentMethod = method)) }
        // component1 and component2 let callers destructure it into value and setter, like a state
        // from mutableStateOf.
        override fun component1() = value
        override fun component2(): (PaymentMethod?) -> Unit = { value = it }
    }

    // Runs once when the screen enters composition. Without a doctor or doctor id nothing is
    // fetched and the list stays empty.
    LaunchedEffect(Unit) {
        sharedViewModel.doctorsItem?.doctorID?.let { homeViewModel.getPaymentMethod(doctorId = it) }
    }

    LaunchedEffect(payMethodsUIState) {
        // Runs again each time the state object changes. An Error shows its message but keeps the
        // entries from the last success.
        when (val state = payMethodsUIState) {
            is UIState.Success -> {
                // The filter keeps a method unless the type is "1" and its id is "6". For an
                // online consult offering methods 6 and 8 only 8 remains; for a clinic visit both
                // stay.
                paymentList.clear()
                // As on the payment confirmation screen, cash ("6") is not offered for an online
                // consult.
                paymentList.addAll(
                    state.data.records.orEmpty()
                        .filter { book?.appointmentType != "1" || it.id != "6" }
                )
            }
            is UIState.Error -> snackBarHostState.showSnackbar(state.message)
            else -> {}
        }
    }

    LaunchedEffect(bookAppointmentUIState) {
        when (val state = bookAppointmentUIState) {
            // Loading shows progress in the Submit button; every other state clears it.
            UIState.Loading -> isLoading = true
            is UIState.Success -> {
                isLoading = false
                // Navigates only after a Submit from this screen. The flag is cleared first, so
                // the same Success does not navigate again when the effect reruns on returning to
                // this screen.
                if (isSubmitted) {
                    isSubmitted = false
                    navController.navigate(ConsultationSuccessScreen)
                }
            }
            is UIState.Error -> {
                isLoading = false
                snackBarHostState.showSnackbar(state.message)
            }
            else -> isLoading = false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(white)
            .padding(bottom = minorPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Progress at 90 percent, with the payment-specific abort title.
        BookingToolbar(progress = 0.9f, abortTitle = R.string.abort_payment)

        Text(
            text = stringResource(R.string.your_doctor_requires_prepayment_in_order_to_confirm_your_online_consultation),
            modifier = Modifier
                .fillMaxWidth()
                .background(AliceBlue)
                .padding(commonPadding()),
            style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp)
        )

        LazyColumn(
            modifier = Modifier
                .padding(vertical = minorPadding())
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            // One fixed item precedes the methods; the index handed to PaymentMethodItem counts
            // within paymentList only.
            item(content = ComposableSingletonsBookConsultationPaymentScreen.lambda1)
            // The trailing content given to PaymentMethodItem holds the HMO fields. It reads the
            // HMO and file straight from the request, so a value stored there appears on the next
            // recomposition.
            items(paymentList.size) { index ->
                PaymentMethodItem(index, paymentList, homeViewModel, selectedMethod, navController) {
                    // The HMO method needs the HMO and its letter of authorization.
                    DateFieldWithTile(
                        text = book?.selectedPaymentMethod?.hmo?.hmoName,
                        label = stringResource(R.string.select_hmo),
                        isRequired = true,
                        image = R.drawable.ic_hmo,
                        modifier = Modifier.clickable { navController.navigate(SelectHMOBottomScreen) }
                    )
                    // Shows the name of the uploaded letter once the request holds one.
                    book?.loas?.let {
                        Text(text = it.name, style = MaterialTheme.typography.h3.copy(color = lightPurple, fontSize = 14.sp))
                    }
                    DottedStrokeBorderButton(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.upload_hmo_loa),
                        color = lavender,
                        modifier1 = Modifier.padding(vertical = commonPadding()),
                        onClick = { navController.navigate(SelectImageBottomSheet("UPLOAD_ALL_HMO")) }
                    )
                }
            }
        }

        RoundedButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding(), vertical = 0.dp),
            text = stringResource(R.string.submit),
            backgroundColor = lightPurple,
            isLoading = isLoading,
            progressModifier = Modifier.padding(minorPadding()),
            onClick = {
                val method = book?.selectedPaymentMethod
                val error = when {
                    // Each check stops at the first hit. The HMO checks apply only to method "8",
                    // so for example method "6" passes with no HMO or file.
                    method == null -> R.string.select_payment_method
                    method.id == "8" && method.hmo == null -> R.string.please_select_the_hmo_loa
                    method.id == "8" && book?.loas == null -> R.string.please_upload_the_hmo_loa
                    else -> null
                }
                if (error == null) {
                    // book cannot be null here: a null request leaves method null, which fails the
                    // first check above.
                    book?.let {
                        isSubmitted = true
                        // The settlement input is the method id; paymentHmoID stays null for a
                        // method with no HMO attached.
                        homeViewModel.bookAppointment(
                            it.copy(paymentSettlementInput = method?.id, paymentHmoID = method?.hmo?.hmoID)
                        )
                    }
                } else {
                    // Shows the first failed check. showSnackbar suspends, so it runs in a
                    // coroutine.
                    scope.launch { snackBarHostState.showSnackbar(context.getString(error)) }
                }
            }
        )
    }
}
