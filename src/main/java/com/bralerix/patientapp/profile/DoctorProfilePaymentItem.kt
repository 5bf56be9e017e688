/*
 * Draws one payment method from a held list as a rounded, bordered chip for a lazy list. The list
 * is fixed at construction, and callers invoke the object with an item index for each row. The
 * chip's size follows the current screen dimensions.
 */
package com.bralerix.patientapp.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.payment.PaymentMethod
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding

class DoctorProfilePaymentItem (
    private val items: List<PaymentMethod>
){
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing throws if index is outside the list, so callers must pass values in 0 until
        // items.size.
        val item = items[index]

        // Height is 4.5% of screen height and width is capped at half the screen width, so an
        // 800dp by 400dp screen gives a 36dp-tall chip at most 200dp wide. Clipping after the
        // border keeps the click ripple and white background inside the 16dp corners.
        Row(
            modifier = Modifier
                .height(LocalConfiguration.current.screenHeightDp.dp * 0.045f)
                .widthIn(max = LocalConfiguration.current.screenWidthDp.dp * 0.5f)
                .border(
                    width = 1.dp,
                    color = darkPurple,
                    shape = RoundedCornerShape(16.dp)
                )
                .clip(RoundedCornerShape(16.dp))
                .clickable { }
                .background(white)
                .padding(horizontal = commonPadding(), vertical = 0.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically

        ){
            // A null textName shows as an empty label, leaving only the bordered chip.
            Text(
                modifier = Modifier,
                text = item.textName ?: "",
                color = darkPurple,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h2.copy(
                    fontSize = 14.sp
                ),
            )

        }
    }
}
