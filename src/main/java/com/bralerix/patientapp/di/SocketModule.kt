/*
 * Hilt module that creates one app-wide Socket.IO client using only the websocket transport, with
 * automatic reconnection and 10-second timing.
 */
package com.bralerix.patientapp.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import io.socket.client.IO
import io.socket.client.Socket

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SocketModule {

    /**
     * Listing only websocket keeps the client off HTTP long-polling.
     */
    private val TRANSPORTS = arrayOf("websocket")

    @Provides
    @Singleton
    fun provideSocket(): Socket {

        val options = IO.Options().apply {
            reconnection = true
            transports = TRANSPORTS
            // 10 * 1000L is 10,000 ms, the starting wait before each reconnection attempt.
            reconnectionDelay = 10 * 1000L
            // The socket is only created here; this module never calls connect.
            timeout = 10 * 1000L
        }
        // The system property patientapp.socket points the socket at another server.
        return IO.socket(System.getProperty("patientapp.socket") ?: "https://socket.example:3000", options)

    }

}
