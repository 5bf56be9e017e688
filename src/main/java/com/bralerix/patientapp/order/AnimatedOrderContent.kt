/*
 * Builds the content shown inside an animated-visibility block for one order: a full-width column
 * with the order's document section, a divider, an optional balance notice and a primary button.
 * Two inputs drive the layout. The payment status of `thisApply` decides whether the document
 * section allows downloads and whether the notice appears. The `enableDownload` constructor flag
 * decides the button's label and the action `OrderPrimaryAction` takes on click. Navigation for
 * downloads and payment goes through the shared `navController`.
 */
package com.bralerix.patientapp.order

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Orders
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.sunSet
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

/**
 * Implements the composable function type itself, so an instance can be passed directly wherever
 * `AnimatedVisibilityScope` content is expected.
 */
internal class AnimatedOrderContent(
    private val thisApply: Orders,
    private val order: Orders,
    private val enableDownload: Boolean,
    private val navController: NavHostController,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AliceBlue),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            // Downloads in the section are enabled only for status "1" or "2", so "0", any other
            // string or null disables them.
            OrderDocumentSection(
                orderList = order,
                enableDownload = thisApply.paymentStatus in setOf("1", "2"),
                context = LocalContext.current,
                onDownload = OpenDownload(navController),
            )

            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(1.dp),
                color = borderPurple
            )
            // The notice appears only for exactly "0", so a status such as "3" disables downloads
            // but shows no message.
            if (thisApply.paymentStatus == "0") {
                Text(
                    text = stringResource(id = R.string.please_settle_your_balance_to_view_download_forms),
                    modifier = Modifier.padding(commonPadding()),
                    style = MaterialTheme.typography.body1.copy(
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        color = sunSet,
                    )
                )
            }

            // The label and the click action follow the constructor's `enableDownload`, not
            // `paymentStatus`. When it is true the button reads "download all" and leads to the
            // Download route; otherwise it reads "pay bill".
            RoundedButtonWithProgress(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = commonPadding(), vertical = minorPadding()),
                text = if (enableDownload) stringResource(id = R.string.download_all) else stringResource(
                    id = R.string.pay_bill
                ),
                background = lightPurple,
                padding = Modifier.padding(minorPadding()),
                onClick = OrderPrimaryAction(enableDownload, order, navController),
            )
        }
    }
}
