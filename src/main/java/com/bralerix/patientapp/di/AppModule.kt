/*
 * Hilt module in the singleton component that builds the app's shared dependencies: coroutine
 * scope, IO dispatcher, network monitor, NetworkHandler, the auth, home and chat repositories, the
 * doctor-users use cases, an Agora RtcEngine and the DownloadManager. Each repository gets the
 * NetworkHandler together with its own service. Providers marked @Singleton are built once for the
 * app. provideNetworkMonitor and provideNetworkHandler carry no scope, so each place that injects
 * them gets a new instance.
 */
package com.bralerix.patientapp.di

import android.app.DownloadManager
import android.content.Context

import com.bralerix.patientapp.R
import com.bralerix.patientapp.api.repository.AuthRepository
import com.bralerix.patientapp.api.repository.HomeRepository
import com.bralerix.patientapp.api.repositoryimpl.AuthRepositoryImpl
import com.bralerix.patientapp.api.repositoryimpl.HomeRepositoryImpl
import com.bralerix.patientapp.api.services.AuthService
import com.bralerix.patientapp.api.services.HomeService
import com.bralerix.patientapp.api.useCases.DoctorUsersUseCases
import com.bralerix.patientapp.chat.repository.ChatRepository
import com.bralerix.patientapp.chat.repository.ChatRepositoryImpl
import com.bralerix.patientapp.chat.service.ChatService
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.utils.ConnectivityManagerNetworkMonitor
import com.bralerix.patientapp.utils.NetworkMonitor
import com.bralerix.patientapp.utils.printLogDebug

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * A single handler instance is passed to the engine built in provideAgoraClient. Only
     * connection loss is overridden and logged; every other callback keeps the base class
     * behaviour.
     */
    private val mRtcEventHandler = object : IRtcEngineEventHandler() {
        /** Logs when the connection to the Agora server is lost. */
        override fun onConnectionLost() {
            printLogDebug(
                "Agora :: Connection Lost"
            )
        }
    }

    /**
     * The scope runs on Dispatchers.Default, which suits CPU work. Blocking IO belongs on the
     * dispatcher from provideIODispatcher. This module never cancels the scope, so it lives as
     * long as the app.
     */
    @Provides
    @Singleton
    fun providesCoroutineScope(): CoroutineScope = CoroutineScope(
        /**
         * SupervisorJob() ensure that - If the coroutine launched in this scope throws an exception,
         * then this scope will not get cancelled
         */
        SupervisorJob().plus(Dispatchers.Default)
    )

    /**
     * Each injection gets a new ConnectivityManagerNetworkMonitor built on the application
     * context, not on an activity context.
     */
    @Provides
    fun provideNetworkMonitor(@ApplicationContext context: Context): NetworkMonitor {
        return ConnectivityManagerNetworkMonitor(context)
    }

    /*
        provide [NetworkHandler] instance
        The network handler is responsible for the communication of the application with
        remote apis.
         */
    @Provides
    fun provideNetworkHandler(
        @ApplicationContext context: Context, dataStoreManager: DataStoreManager
    ): NetworkHandler {
        // Every dependent gets its own NetworkHandler. It keeps only the context and
        // DataStoreManager, so separate instances behave alike.
        return NetworkHandler(
            context, dataStoreManager
        )
    }

    /*create repository instance*/
    @Provides
    @Singleton
    fun provideAuthRepository(
        networkHandler: NetworkHandler, authService: AuthService,
    ): AuthRepository {
        return AuthRepositoryImpl(
            networkHandler, authService,
        )
    }

    @Provides
    @Singleton
    fun provideHomeRepository(
        networkHandler: NetworkHandler, homeService: HomeService,
    ): HomeRepository {
        return HomeRepositoryImpl(
            networkHandler, homeService
        )
    }

    /**
     * The use cases take the HomeRepository binding above, so changing HomeRepositoryImpl changes
     * what they call.
     */
    @Provides
    @Singleton
    fun provideDoctorUsers(repository: HomeRepository): DoctorUsersUseCases =
        DoctorUsersUseCases(homeRepository = repository)

    /*end of repository instance*/
    @Provides
    @Singleton
    fun provideIODispatcher(): CoroutineDispatcher {
        // It is bound as a plain CoroutineDispatcher with no qualifier, so any unqualified
        // CoroutineDispatcher injection receives Dispatchers.IO.
        return Dispatchers.IO
    }

    @Provides
    @Singleton
    fun provideChatRepository(
        networkHandler: NetworkHandler, chatService: ChatService,
    ): ChatRepository {
        return ChatRepositoryImpl(
            networkHandler, chatService
        )
    }

    /**
     * The app id is read from the agora_app_id string resource, and the shared handler is
     * attached, so this single engine logs connection loss.
     */
    @Provides
    @Singleton
    fun provideAgoraClient(@ApplicationContext context: Context): RtcEngine {
        return RtcEngine.create(
            context,
            context.getString(R.string.agora_app_id),
            mRtcEventHandler
        )
    }

    /**
     * getSystemService can return null. The !! makes Kotlin throw a NullPointerException instead
     * of injecting null.
     */
    @Provides
    @Singleton
    fun provideDownloadManager(
        @ApplicationContext context: Context
    ): DownloadManager = context.getSystemService(DownloadManager::class.java)!!
}
