/*
 * Draws one attachment row of a lazy list as a bordered, rounded card with a file icon, the
 * filename on one line with an ellipsis, and a trailing delete cross. Tapping the card runs
 * ZoomableImageAction for the attachment, and tapping the cross runs DeleteAttachmentAction. While
 * deletingAttachState holds this attachment's id, a progress indicator replaces the cross, so the
 * row reflects whatever value the caller publishes in that state.
 */
package com.bralerix.patientapp.bookConsultation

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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Attachments
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

/**
 * deletingAttachState is read during composition, so each change to its value recomposes the rows
 * and swaps the cross and the progress indicator.
 */
class AttachmentItemContent(
    private val items: List<Attachments>,
    private val navController: NavHostController,
    private val deletingAttachState: State<String?>,
    private val homeViewModel: HomeViewModel
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        // The index must lie within items, otherwise this lookup throws.
        val attachment = items[index]

        // The border is drawn before the clip, and the clip comes before clickable, so the ripple
        // stays inside the rounded corners. IntrinsicSize.Min makes the row only as tall as its
        // content needs.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding())
                .border(1.dp, borderPurple, RoundedCornerShape(16.dp))
                .height(IntrinsicSize.Min)
                .clip(RoundedCornerShape(16.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(color = lightPurple),
                    onClick = ZoomableImageAction(
                        attachment,
                        navController
                    )
                ),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The inner row takes the full width, and the filename inside it is weighted too, so
            // the name fills the space between the icon and the delete control. A long name is cut
            // with an ellipsis instead of pushing the control out of the row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description, so accessibility services skip it as
                // decoration.
                Image(
                    painter = painterResource(id = R.drawable.ic_file),
                    modifier = Modifier.padding(8.dp),
                    contentDescription = null
                )
                // A null filename shows as empty text. With weight(1f), one line and an ellipsis,
                // a long name cannot squeeze the trailing control.
                Text(
                    text = attachment.filename.orEmpty(),
                    modifier = Modifier
                        .padding(horizontal = 0.dp, vertical = 4.dp)
                        .weight(1f),
                    style = MaterialTheme.typography.h3.copy(
                        color = lightPurple,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Start
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Matched by id, the value the view model holds while this attachment is deleted.
                if (deletingAttachState.value == attachment.id) {
                    // The cross is not drawn here, so it cannot be tapped again for this
                    // attachment while the state still holds its id.
                    ProgressComposable(Modifier)
                } else {
                    // The circle clip comes before clickable, so the ripple is round. Padding
                    // after clickable puts the 16dp border inside the tap area, which enlarges the
                    // target around the icon.
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable(
                                interactionSource = remember {
                                    MutableInteractionSource()
                                },
                                indication = ripple(color = lightPurple),
                                onClick = DeleteAttachmentAction(
                                    attachment,
                                    homeViewModel
                                )
                            )
                            .padding(16.dp),
                        content = {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_cross),
                                contentDescription = null,
                                tint = lightPurple
                            )
                        }
                    )
                }
            }
        }
    }
}
