/*
 * Renders one doctor of a lazy list as a bordered card and sends each of its taps to a different
 * place. The class is built with the list and the navigation, haptic and view-model objects, then
 * invoked with an index, and reads items[index] as Doctors. A tap on the card opens
 * DoctorProfileScreen, and a tap on the photo goes through ZoomImageAction. The heart likes or
 * unlikes through DoctorViewModel on tap and, through LikeToggleAction, on long press. The Consult
 * button runs SelectMembersAction, which hands the doctor to SharedViewModel before opening member
 * selection.
 */
package com.bralerix.patientapp.dashboard.doctor

import android.content.Context

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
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
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.navigation.NavHostController

import com.bumptech.glide.integration.compose.CrossFade
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.ui.navigation.DoctorProfileScreen
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.green
import com.bralerix.patientapp.ui.theme.lightGray
import com.bralerix.patientapp.ui.theme.red
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * Holds what every item needs, so the list can call one instance as the item content for each
 * index; the values are read whenever an item is composed.
 */
@OptIn(ExperimentalGlideComposeApi::class, ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
class DoctorItemContent(
    private val items: List<Any>,
    private val navController: NavHostController,
    private val context: Context,
    private val likeState: State<String?>,
    private val haptic: HapticFeedback,
    private val viewModel: DoctorViewModel,
    private val sharedViewModel: SharedViewModel
) {
    /**
     * Builds the card top to bottom: a row with photo, name block and heart, then a green divider,
     * then a row with the Consult button.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // Precondition: the entry at index must be a Doctors, otherwise this cast throws
        // ClassCastException; index must also be inside the list bounds.
        val element = items[index] as Doctors
        // Modifier order matters here: the white background is painted before the padding, so it
        // spans the full width including the outer margin. Clip, clickable and border come after
        // the padding, so the touch area, ripple and purple outline cover only the inset card.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(16.dp))
                .padding(horizontal = commonPadding(), vertical = minorPadding())
                .clip(RoundedCornerShape(16.dp))
                .clickable {
                    // A doctor with a null doctorID gives a card that ignores taps, because the
                    // profile route needs a real id.
                    val doctorId = element.doctorID
                    if (doctorId != null) {
                        // Null pending request counts are sent as empty strings, so the route
                        // always gets both values.
                        navController.navigate(
                            DoctorProfileScreen(
                                doctorId = doctorId,
                                isEConsultAvailable = element.pendingReqCountEcounsult ?: "",
                                isClinicAvailable = element.pendingReqCountClinicVisit ?: ""
                            )
                        )
                    }
                }
                .border(0.4.dp, borderPurple, RoundedCornerShape(16.dp))
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    // The path is trimmed so surrounding spaces do not reach Glide; a null path
                    // leaves the model null and Glide shows the fallback. Padding comes before
                    // clip(CircleShape), so the 60 dp box leaves a margin and the circle is drawn
                    // inside it. The photo's own clickable takes the tap, so tapping the photo
                    // opens the zoomed image and not the profile.
                    GlideImage(
                        model = element.imgpath?.trim(),
                        contentDescription = "Doctor Image",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .size(
                                width = 60.dp,
                                height = 60.dp
                            )
                            .padding(minorPadding())
                            .clip(CircleShape)
                            .clickable(onClick = ZoomImageAction(navController, element)),
                        transition = CrossFade
                    ) {
                        // We can do things like the placeholder as usual.
                        it
                            .circleCrop()
                            // shown when there is no image path
                            .fallback(R.drawable.user_placeholder_new)
                            .placeholder(R.drawable.user_placeholder_new)
                            .error(it.clone().load(R.drawable.user_placeholder_new))
                    }
                    // weight(1f) gives the name block all the width left between the photo and the
                    // heart, so long names wrap instead of pushing the heart off the card.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(8.dp)
                    ) {
                        // Bold 22 sp name in the theme's onBackground color; it is always shown.
                        Text(
                            text = element.fullName,
                            modifier = Modifier.padding(8.dp),
                            style = TextStyle(
                                color = MaterialTheme.colors.onBackground,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily(
                                    Font(R.font.roboto_bold)
                                )
                            )
                        )

                        // Null hides the line, while an empty text shows an empty one.
                        element.specialization?.let { speciality ->
                            Text(
                                text = speciality,
                                modifier = Modifier.padding(start = 8.dp, bottom = 4.dp),
                                style = TextStyle(
                                    color = MaterialTheme.colors.onBackground,
                                    fontWeight = FontWeight.Light,
                                    fontFamily = FontFamily(Font(R.font.roboto_medium))
                                )
                            )
                        }

                        // The degree (the name suffix, e.g. "MD") follows the same rules.
                        element.suffix?.let { degree ->
                            Text(
                                text = degree,
                                modifier = Modifier.padding(start = 8.dp, bottom = 4.dp),
                                style = TextStyle(
                                    color = MaterialTheme.colors.onBackground,
                                    fontWeight = FontWeight.Light,
                                    fontFamily = FontFamily(
                                        Font(R.font.roboto_medium)
                                    ),
                                    fontSize = 14.sp
                                )
                            )
                        }
                    }
                    // Aligned to the top so the heart stays level with the name when the name
                    // block grows taller.
                    Row(
                        modifier = Modifier
                            .align(Alignment.Top)
                            .wrapContentSize()
                    ) {
                        // Only favorite == 1 turns the heart red; any other value shows it gray.
                        // Both tap and long press read element.favorite as it was when this item
                        // was composed.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_heart_like),
                            contentDescription = "",
                            tint = if (element.favorite == 1) red else lightGray,
                            modifier = Modifier
                                .size(24.dp)
                                .combinedClickable(
                                    interactionSource = remember {
                                        // Remembered so the same interaction source survives
                                        // recomposition and the bounded red ripple keeps its
                                        // state.
                                        MutableInteractionSource()
                                    },
                                    indication = ripple(
                                        color = red,
                                        bounded = true
                                    ),
                                    onClick = {
                                        val doctorId = element.doctorID ?: ""
                                        if (element.favorite == 1) {
                                            // A null doctorID reaches the view model as an empty
                                            // string here, the same as in LikeToggleAction; keep
                                            // the two handlers in step.
                                            viewModel.unlikeDoctor(doctorId = doctorId)
                                        } else {
                                            // Any favorite value other than 1, for example 0,
                                            // leads to a like.
                                            viewModel.likeDoctor(doctorId = doctorId)
                                        }
                                    },
                                    onLongClick = LikeToggleAction(haptic, element, viewModel)
                                )
                        )
                    }
                }
                // Height comes before horizontal padding, so the 1 dp line is inset by
                // commonPadding on both sides.
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .padding(horizontal = commonPadding()),
                    color = green
                )
                // Only child of this row is the button, so its weight(1f) makes it span the full
                // row width minus the padding.
                Row(modifier = Modifier.fillMaxWidth()) {
                    // The handler is a new SelectMembersAction built for this element each time
                    // the item is composed.
                    Button(
                        // Keep the selected doctor for the member selection screen
                        onClick = SelectMembersAction(sharedViewModel, element, navController),
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(horizontal = minorPadding())
                            .weight(1f)
                            .padding(vertical = minorPadding()),
                        colors = ButtonDefaults.buttonColors(backgroundColor = green)
                    ) {
                        // Label comes from the text_consult string resource, in white bold 14 sp
                        // on the green button.
                        Text(
                            text = stringResource(id = R.string.text_consult),
                            modifier = Modifier.padding(4.dp),
                            style = TextStyle(
                                color = white,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily(
                                    Font(R.font.roboto_bold)
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}
