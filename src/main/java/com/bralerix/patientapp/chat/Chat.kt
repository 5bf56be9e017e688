/*
 * Renders a chat screen between a patient and a doctor: a top bar with the doctor's photo, name
 * and practice, a message composer at the bottom, and a scrolling list of messages between them.
 * Chat picks a ChatViewModel based on whether its hosting activity is VideoChatViewActivity, and
 * loads the message history once. It then passes that view model's message list, loading flag and
 * typing status to chatItems, which builds the list rows. Text and file sends go back through the
 * view model, with files taken from a system content picker whose result URI is turned into a
 * File. Link, download and image taps are handed to the caller's callbacks, through ChatItem for
 * message rows.
 */
package com.bralerix.patientapp.chat

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.bralerix.patientapp.MainActivity
import com.bralerix.patientapp.R
import com.bralerix.patientapp.chat.model.request.Doctor
import com.bralerix.patientapp.chat.model.request.Patient
import com.bralerix.patientapp.chat.state.ChatViewModel
import com.bralerix.patientapp.chat.ui.ChatItem
import com.bralerix.patientapp.chat.ui.MessageComposer
import com.bralerix.patientapp.ui.agora.VideoChatViewActivity
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightGray
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.getActivity
import com.bralerix.patientapp.utils.getRealPath
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import java.io.File

/**
 * Shows the thread for one doctor and one patient; currentUserId only decides whether the "for
 * patient" banner appears, and appointmentId, which may be null, is passed unchanged to the
 * history load and to both send calls.
 */
@Composable
fun Chat(
    doctor: Doctor,
    patient: Patient,
    currentUserId: String,
    appointmentId: String?,
    onBackClick: () -> Unit,
    onLinkClick: (String) -> Unit,
    onFileDownload: (String) -> Unit,
    onImageClick: (String) -> Unit
) {
    // The composition's context is read once and reused by the activity check, the picker result
    // handler and its error toast.
    val context = LocalContext.current
    // Only a context backed by the video call activity selects the video call view model
    val activityClass = if (context.getActivity() is VideoChatViewActivity) {
        VideoChatViewActivity::class.java
    } else {
        MainActivity::class.java
    }
    // Both factories get the same doctor and patient IDs, so the two branches differ only in which
    // factory builds the view model.
    val viewModel: ChatViewModel = if (activityClass == VideoChatViewActivity::class.java) {
        videoCallChatViewModelFactory(doctor.doctorID, patient.patientID)
    } else {
        chatViewModelFactory(doctor.doctorID, patient.patientID)
    }

    // This list state is shared between the LazyColumn and the auto-scroll effect below, which is
    // how the effect can move the list.
    val listState = rememberLazyListState()
    // The typing flow is collected only while the lifecycle is at least STARTED; null, including
    // the initial value, means no typing row is shown.
    val typing = viewModel.typingStatus.collectAsStateWithLifecycle(initialValue = null)
    // The typing animation loads asynchronously, so this value can be null for the first frames
    // and the animation row then draws nothing.
    val loadingLottie by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.typing))

    // A constant key makes the history request run once when Chat enters composition, not on every
    // recomposition; it is cancelled if Chat leaves composition.
    LaunchedEffect(true) {
        viewModel.getMsgHistory(patient.patientID, appointmentId)
    }

    // The effect restarts whenever the message count or the typing text changes, so both a new
    // message and a typing event trigger a scroll; for example, five messages give lastIndex 4 and
    // scrollToItem(4).
    LaunchedEffect(viewModel.message.size, typing.value) {
        // An empty message list has lastIndex -1, which is not a valid item index, so the scroll
        // is skipped.
        if (viewModel.message.lastIndex != -1) {
            listState.scrollToItem(viewModel.message.lastIndex)
        }
    }

    // Receives the content picker's result; the picked URI is resolved to a file path and sent as
    // a file message.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        val data = result.data
        // A result with no Intent shows the generic error toast, and a cancelled pick usually
        // takes this path too.
        if (data != null) {
            // If the Intent has no URI or the path cannot be resolved, nothing is sent and no
            // toast is shown.
            data.data?.let { uri ->
                uri.getRealPath(context)?.let { path ->
                    viewModel.sendFileMessage(patient, doctor, File(path), appointmentId)
                }
            }
        } else {
            val message = context.getString(R.string.something_went_wrong)
            showToast(context, message)
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Padding by the app bar window insets keeps the back button and doctor details
                // clear of the system bars.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(white)
                        .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon has no content description, so screen readers get no label for the
                    // back button.
                    IconButton(
                        content = {
                            Icon(
                                imageVector = ImageVector.vectorResource(id = R.drawable.left_arrow),
                                contentDescription = null
                            )
                        },
                        onClick = { onBackClick.invoke() }
                    )

                    // The avatar is 15% of the screen width, so a 400dp wide screen gives 60dp
                    // with 4dp inner padding; tapping it passes the doctor's image URL to
                    // onImageClick.
                    LoadImageUrlWithPlaceHolder(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .size(LocalConfiguration.current.screenWidthDp.dp * 0.15f)
                            .padding(4.dp)
                            .clickable(onClick = { onImageClick(doctor.doctorImage) }),
                        imageUrl = doctor.doctorImage,
                        placeHolderImage = R.drawable.icon_male_doctor,
                        contentScale = ContentScale.Crop
                    )

                    // Name and practice are each limited to one line so long values cannot push
                    // the bar taller.
                    Column(
                        modifier = Modifier.padding(horizontal = minorPadding()),
                        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically)
                    ) {
                        Text(
                            text = doctor.doctorName,
                            color = darkPurple,
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(resId = R.font.figtree_medium)),
                            maxLines = 1
                        )
                        Text(
                            text = doctor.doctorPractice,
                            color = darkPurple,
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(resId = R.font.figtree_medium)),
                            maxLines = 1
                        )
                    }
                }
                // The purple banner appears only when the chat's patient is not the signed-in
                // user, and it names that patient.
                if (patient.patientID != currentUserId) {
                    // With maxLines 1 and a marquee repeating Int.MAX_VALUE times, a long patient
                    // name keeps scrolling instead of wrapping.
                    Text(
                        text = stringResource(
                            id = R.string.for_,
                            patient.patientName
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(darkPurple)
                            .padding(
                                horizontal = commonPadding(),
                                vertical = minorPadding()
                            )
                            .basicMarquee(iterations = Int.MAX_VALUE),
                        maxLines = 1,
                        style = TextStyle(
                            color = white,
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.figtree_bold)),
                            textAlign = TextAlign.Start
                        )
                    )
                }
            }
        },
        bottomBar = {
            MessageComposer(
                modifier = Modifier.fillMaxWidth(),
                sending = viewModel.getSendingMsg(),
                onAttachmentClick = {
                    launcher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"))
                },
                onSendChatClickListener = { message ->
                    viewModel.sendMessage(message, patient, doctor, appointmentId)
                },
            )
        },
        backgroundColor = lightGray,
        content = { padding ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(padding),
                state = listState,
                userScrollEnabled = true,
                verticalArrangement = Arrangement.spacedBy(minorPadding()),
                content = {
                    chatItems(
                        viewModel,
                        onLinkClick,
                        onFileDownload,
                        onImageClick,
                        typing,
                        loadingLottie,
                    )
                }
            )
        }
    )
}

/**
 * The thread's rows: a loader while the history loads, each message, and the doctor's typing
 * animation with its text while a typing event is live.
 */
fun LazyListScope.chatItems(
    viewModel: ChatViewModel,
    onLinkClick: (String) -> Unit,
    onFileDownload: (String) -> Unit,
    onImageClick: (String) -> Unit,
    typing: State<String?>,
    loadingLottie: LottieComposition?,
) {
    // The loader row is added before the messages, so it sits at the top of the list while
    // loadingMessages is true.
    if (viewModel.loadingMessages.value) {
        item(content = ComposableSingletonsChatKt.`lambda-2`)
    }
    // Messages are added in the order the view model holds them, without item keys, so rows follow
    // list positions.
    items(viewModel.message) { message ->
        ChatItem(message, onLinkClick, onFileDownload, onImageClick)
    }
    // The typing row comes after all messages and exists only while the typing text is non-null.
    typing.value?.let { text ->
        item {
            Row(
                modifier = Modifier.padding(horizontal = commonPadding()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The animation loops until the typing text turns null and the row is removed.
                LottieAnimation(
                    composition = loadingLottie,
                    iterations = LottieConstants.IterateForever,
                    modifier = Modifier.size(48.dp)
                )
                // The typing text from the view model is shown as it is, next to the animation.
                Text(text = text, color = darkPurple, fontSize = 14.sp)
            }
        }
    }
}
