/*
 * Draws one row of a lazy list of attached files, taking the file at the given index from the list
 * passed in at construction. The class is called like a function with an item scope and an index,
 * so a list builder can call it for each position; the lazyItemScope argument is never read.
 * Tapping anywhere on the row hands the file and navController to OpenAttachmentAction. A separate
 * round button at the end hands the file and sharedViewModel to RemoveAttachmentAction. The
 * leading icon is chosen from the file name.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.viewmodel.SharedViewModel

import java.io.File

class BookConsultationItemContent(
    private val items: List<File>,
    private val navController: NavHostController,
    private val sharedViewModel: SharedViewModel,
) {

    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie in 0 until items.size, or items[index] throws
        // IndexOutOfBoundsException.
        val item = items[index]

        val fileImg = item.name
        // The border is drawn before the clip, and clickable comes after it, so the ripple stays
        // inside the 16dp rounded shape. IntrinsicSize.Min sizes the row to its children's minimum
        // intrinsic height. Each remember keeps one interaction source across recompositions.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = commonPadding()
                )
                .border(
                    border = BorderStroke(1.dp, borderPurple),
                    shape = RoundedCornerShape(16.dp)
                )
                .height(IntrinsicSize.Min)
                .clip(RoundedCornerShape(16.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        color = lightPurple
                    ),
                    onClick = OpenAttachmentAction(
                        file = item,
                        navController = navController
                    )
                )
        ) {
            // weight(1f) gives the icon and the name all the width the remove button leaves free,
            // so a long name shrinks instead of pushing the button off the row.
            Row(
                modifier = Modifier
                    .weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(
                        id = if (fileImg.contains(".pdf")) {
                            R.drawable.icon_pdf
                        } else {
                            R.drawable.ic_file
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(24.dp)
                )
                // One line with an ellipsis keeps long names from growing the row's height.
                Text(
                    text = item.name,
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .weight(1f),
                    style = MaterialTheme.typography.h3.copy(
                        color = lightPurple,
                        fontSize = 14.sp
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // This clickable sits inside the row's clickable, so a tap on the cross goes to the
            // remove handler. Padding placed after clickable puts the 16dp inside the touch area,
            // and clipping to a circle first makes the ripple round.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(
                            color = lightPurple
                        ),
                        onClick = RemoveAttachmentAction(
                            sharedViewModel = sharedViewModel,
                            file = item
                        )
                    )
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_cross),
                    contentDescription = null,
                    tint = lightPurple
                )
            }
        }
    }
}
