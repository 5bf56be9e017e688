/*
 * Builds a ChatViewModel for a doctor and patient pair. It reads a factory from a Hilt entry point
 * on the hosting activity and wraps it with both ids through provideChatVMFactory. The two
 * functions differ in which activity's entry point they read and in how they handle a missing
 * activity.
 */
package com.bralerix.patientapp.chat

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bralerix.patientapp.MainActivity
import com.bralerix.patientapp.chat.state.ChatViewModel
import com.bralerix.patientapp.ui.agora.VideoChatViewActivity
import com.bralerix.patientapp.utils.getActivity
import dagger.hilt.android.EntryPointAccessors

@Composable
fun chatViewModelFactory(doctorId: String, patientId: String): ChatViewModel {

    val context = LocalContext.current
    // The cast throws ClassCastException if the composition's context is not itself an Activity.
    val hiltEntryPoint = EntryPointAccessors.fromActivity(
        context as Activity,
        MainActivity.ViewModelFactoryProvider::class.java
    )

    val chatViewModelFactory =
        ChatViewModel.provideChatVMFactory(
            hiltEntryPoint.chatViewModelFactory(),
            patientId,
            doctorId
        )

    // Keying by patientId gives each patient its own instance per store, so a later call with the
    // same patientId returns that instance even if doctorId differs.
    val viewModel: ChatViewModel = viewModel(
        key = patientId,
        factory = chatViewModelFactory
    )
    return viewModel
}

@Composable
fun videoCallChatViewModelFactory(doctorId: String, patientId: String): ChatViewModel {

    val context = LocalContext.current
    // This is null when getActivity returns null, and the factory below is then null too.
    val hiltEntryPoint = context.getActivity()?.let {
        EntryPointAccessors.fromActivity(
            it,
            VideoChatViewActivity.ViewModelFactoryProvider::class.java
        )
    }

    // Without a hosting activity no factory is available and the default one is used
    val chatViewModelFactory = hiltEntryPoint?.let {
        ChatViewModel.provideChatVMFactory(
            it.chatViewModelFactory(),
            patientId,
            doctorId
        )
    }

    val viewModel: ChatViewModel = viewModel(
        key = patientId,
        factory = chatViewModelFactory
    )
    return viewModel
}
