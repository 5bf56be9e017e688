/*
 * Handles the order screen's primary button. When downloads are enabled, it navigates to Download
 * with the order's links and true; otherwise it opens payment confirmation for the order.
 */
package com.bralerix.patientapp.order

import androidx.navigation.NavHostController

import com.bralerix.patientapp.model.Orders
import com.bralerix.patientapp.ui.navigation.Download
import com.bralerix.patientapp.ui.navigation.PaymentConfirmationScreen

internal class OrderPrimaryAction(
    private val enableDownload: Boolean,
    private val order: Orders,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        if (enableDownload) {
            // Links are read in the fixed key order Orders, Prescription, Letters, and missing
            // keys are skipped. With only Orders and Letters present, the route gets those two
            // values joined by a comma; a null `orders` field gives an empty string.
            val links = order.orders?.let { extractLinks(it) }
            navController.navigate(
                Download(
                    listOf("Orders", "Prescription", "Letters").mapNotNull { key ->
                        links?.get(key)?.let { key to it }
                    }.joinToString(",") { it.second },
                    true
                )
            )
        } else {
            // Without a `requestID` nothing happens; missing doctor, billing or patient IDs are
            // passed as empty strings.
            order.requestID?.let { requestID ->
                navController.navigate(
                    PaymentConfirmationScreen(
                        requestID,
                        order.doctorID.orEmpty(),
                        order.billingID.orEmpty(),
                        order.patientID.orEmpty(),
                    )
                )
            }
        }
    }
}
