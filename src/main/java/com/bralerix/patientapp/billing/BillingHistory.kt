/*
 * Shows the account's bills as a paged list. BillingHistory reads billingHistoryList, canPaginate
 * and listState from a BillingHistoryViewModel, and calls getBillingHistory when the user scrolls
 * near the end. Each row is drawn by BillingHistoryItem, whose status label comes from billStatus.
 * Tapping a row writes the bill into the SharedViewModel before navigating, which is how the
 * chosen bill is handed on. A top progress bar shows during LOADING and a footer spinner during
 * PAGINATING.
 */
package com.bralerix.patientapp.billing

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel

import com.bralerix.patientapp.AppConstants
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.BillingHistoryResponse
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.composeElements.ShowPagingLoading
import com.bralerix.patientapp.ui.navigation.BillingHistoryDetails
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.ListState
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.BillingHistoryViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * Content for the AnimatedVisibility at the top of the screen: a full-width ProgressComposable,
 * typed with an AnimatedVisibilityScope receiver so it can be passed directly as content.
 */
val SomeFakeComposable: @Composable AnimatedVisibilityScope.() -> Unit = {
    ProgressComposable(Modifier.fillMaxWidth())
}

/**
 * The account's bills, newest first, a page at a time from BillingHistoryViewModel. A tap stores
 * the bill in sharedViewModel.billingHistoryItem and opens its details.
 */
@Composable
fun BillingHistory(sharedViewModel: SharedViewModel) {
    val navController = LocalNavController.current
    val viewModel: BillingHistoryViewModel = hiltViewModel<BillingHistoryViewModel>()
    // Shared by the LazyColumn and the paginate check, so the check sees the same scroll position
    // that the list shows.
    val listState = rememberLazyListState()
    val billingList = viewModel.billingHistoryList

    // The next page is asked for once the last visible row is within 4 rows of the end.
    val paginate = remember {
        // derivedStateOf turns per-frame layout reads into one Boolean, so readers recompose only
        // when it flips, not on every scroll. For example, 20 rows with last visible index 16
        // gives 16 >= 16, which is true; with no visible rows the -5 fallback against 0 rows gives
        // -5 >= -4, which is false.
        derivedStateOf {
            viewModel.canPaginate && (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                ?: -5) >= listState.layoutInfo.totalItemsCount - 4
        }
    }
    // Keyed on both values, so the effect re-runs when paginate flips and also when listState
    // changes; if a load ends at IDLE with the end still in view, the next page is requested
    // without more scrolling. Requiring IDLE keeps a second request from starting while listState
    // shows one in progress.
    LaunchedEffect(key1 = paginate.value, key2 = viewModel.listState) {
        if (paginate.value && viewModel.listState == ListState.IDLE) {
            viewModel.getBillingHistory()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        BackButtonToolbar(titleText = R.string.billing_history, onClick = { navController.navigateUp() })
        // Shown only while listState is LOADING; PAGINATING uses the list footer instead.
        AnimatedVisibility(
            visible = viewModel.listState == ListState.LOADING,
            content = SomeFakeComposable
        )
        // The first page came back empty (or failed): nothing to list.
        if (billingList.isEmpty() && viewModel.listState == ListState.ERROR) {
            NoDataFound(
                imageResId = R.drawable.ic_bill_history,
                primaryText = "No Billing Records",
                secondaryText = "You don’t have any\nbilling history"
            )
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(white)
                    .padding(vertical = commonPadding()),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(minorPadding())
            ) {
                items(billingList) { bill ->
                    BillingHistoryItem(bill) {
                        // navigate passes only the BillingHistoryDetails destination and no bill,
                        // so the tapped bill is left on the shared view model first.
                        sharedViewModel.billingHistoryItem = bill
                        navController.navigate(BillingHistoryDetails)
                    }
                }
                // Added after the bills, so the spinner sits as the last row while the next page
                // loads.
                if (viewModel.listState == ListState.PAGINATING) {
                    item { ShowPagingLoading() }
                }
            }
        }
    }
}

/**
 * One bill as a rounded, bordered card. The outer padding gives side margins, clip keeps the click
 * ripple inside the rounded corners, and the inner padding spaces the content from the border. A
 * missing number, doctor, date or amount shows as empty text; a null netAmount shows just the ₱
 * sign.
 */
@Composable
private fun BillingHistoryItem(bill: BillingHistoryResponse, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = commonPadding())
            .clip(RoundedCornerShape(16.dp))
            .border(1.5.dp, borderPurple, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(commonPadding()),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(
                text = bill.billingNo ?: "",
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
            )
            // billStatus returns a resource id, resolved here to the localized label.
            Text(
                text = stringResource(billStatus(bill)),
                style = MaterialTheme.typography.h3.copy(color = lightPurple, fontSize = 14.sp)
            )
        }
        Text(
            text = bill.doctor?.fullDocName ?: "",
            style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp)
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(
                text = bill.billingDate ?: "",
                style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp)
            )
            Text(
                text = "₱" + (bill.netAmount ?: ""),
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
            )
        }
    }
}

/**
 * The label of a bill's payment status code (AppConstants.PaymentStatus); an unknown code counts as
 * unpaid.
 */
internal fun billStatus(bill: BillingHistoryResponse): Int = when (bill.status) {
    AppConstants.PaymentStatus.PAID -> R.string.paid
    AppConstants.PaymentStatus.FREE -> R.string.free
    AppConstants.PaymentStatus.INSTALLMENT -> R.string.installment
    else -> R.string.un_paid
}
