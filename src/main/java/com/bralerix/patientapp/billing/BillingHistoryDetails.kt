/*
 * Renders a BillingHistoryResponse as a read-only slip: two header texts, then label and value
 * rows through BillLine, grouped by dividers. Every field is read through ?., so a missing bill or
 * field gives an empty value instead of failing. Only the payment status needs a string-resource
 * lookup, and that lookup is skipped when there is no bill. The screen keeps no state; back just
 * navigates up.
 */
package com.bralerix.patientapp.billing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.BillingHistoryResponse
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

/**
 * One bill: its number, doctor and date, the billed services, then subtotal, discount, total and
 * what was paid, with the payment method and status. A null bill shows the empty form.
 */
@Composable
fun BillingHistoryDetails(billingHistoryItem: BillingHistoryResponse?) {
    val navController = LocalNavController.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        BackButtonToolbar(titleText = R.string.details, onClick = { navController.navigateUp() })
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(white)
                .verticalScroll(rememberScrollState())
                .padding(commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            Text(
                text = billingHistoryItem?.billingNo ?: "",
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 20.sp)
            )
            Text(
                text = billingHistoryItem?.doctor?.fullDocName ?: "",
                style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 16.sp)
            )
            BillLine(stringResource(R.string.date), billingHistoryItem?.billingDate)
            Divider(color = borderPurple)
            // particular may be null or hold null entries; orEmpty and filterNotNull reduce both
            // cases to the real services, one row each, and a missing description gives an empty
            // label.
            billingHistoryItem?.particular.orEmpty().filterNotNull().forEach {
                BillLine(it.serviceDescription ?: "", it.amount)
            }
            Divider(color = borderPurple)
            // Amounts are shown as the strings the response carries, with no formatting or
            // totalling here.
            BillLine(stringResource(R.string.Subtotal), billingHistoryItem?.grossAmount)
            BillLine(stringResource(R.string.Discount), billingHistoryItem?.discountAmount)
            BillLine(stringResource(R.string.totalAmount), billingHistoryItem?.netAmount)
            BillLine(stringResource(R.string.Paid), billingHistoryItem?.paidAmount)
            Divider(color = borderPurple)
            BillLine(stringResource(R.string.payment_Method), billingHistoryItem?.paymentMethod)
            // billStatus turns the bill into a string resource id; with no bill the value is null
            // and the row shows an empty value.
            BillLine(
                stringResource(R.string.paymentStatus),
                billingHistoryItem?.let { stringResource(billStatus(it)) }
            )
        }
    }
}

/**
 * Label on the left, value on the right; unlike the hidden rows elsewhere, a null value still
 * shows the label with empty text.
 */
@Composable
private fun BillLine(label: String, value: String?) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(
            text = label,
            style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp)
        )
        Text(
            text = value ?: "",
            style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 14.sp)
        )
    }
}
