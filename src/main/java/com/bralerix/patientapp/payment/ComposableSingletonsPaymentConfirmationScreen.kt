/*
 * Holds three composable lambdas as mutable fields of one object, so each is created once and can
 * be reused. The first draws the back icon image. The other two run as items of a lazy list: one
 * shows a section title, the other a heading with an explanatory line beneath. All text uses
 * darkPurple MaterialTheme typography with commonPadding.
 */
package com.bralerix.patientapp.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

internal object `ComposableSingletons$PaymentConfirmationScreenKt` {
    /**
     * Draws the icon only, with no click handling; the contentDescription is a literal string, not
     * a resource, so it stays the same in every locale.
     */
    internal var lambda_1: @Composable() () -> Unit =
        { Image(painter = painterResource(id = R.drawable.ic_back_icon), contentDescription = "Back Button") }
    /**
     * Pads only the start and top, leaving the end and bottom unpadded.
     */
    internal var lambda_2: @Composable() LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.select_Payment_Method),
            modifier = Modifier.padding(start = commonPadding(), top = commonPadding()),
            style = MaterialTheme.typography.h3.copy(color = darkPurple)
        )
    }
    /**
     * Stacks two full-width texts with shared horizontal padding, separated by a minorPadding
     * spacer; the 18 sp and 14 sp sizes override the theme font sizes.
     */
    internal var lambda_3: @Composable() LazyItemScope.() -> Unit = {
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
