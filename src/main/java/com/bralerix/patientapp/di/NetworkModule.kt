package com.bralerix.patientapp.di

import com.bralerix.patientapp.BuildConfig
import com.bralerix.patientapp.storage.DataStoreManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import javax.inject.Singleton
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.serialization.json.Json

/**
 * 120000 ms is two minutes.
 */
private const val TIME_OUT_MS = 120000L

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * The REST base URL: the system property patientapp.api when set (a full URL ending in /),
     * else the live API. Services call paths relative to it.
     */
    private val BASE_URL: String
        get() = System.getProperty("patientapp.api") ?: ("https://" + BuildConfig.LIVE_BASE_URL + "/")

    @Provides
    @Singleton
    fun provideHttpClient(dataStoreManager: DataStoreManager): HttpClient = HttpClient(OkHttp) {
        install(ContentNegotiation) {
            // Responses carry more keys than the models read, and envelopes may leave out null
            // message or status keys.
            json(Json {
                ignoreUnknownKeys = true
                explicitNulls = false
            })
        }
        install(HttpTimeout) {
            requestTimeoutMillis = TIME_OUT_MS
            connectTimeoutMillis = TIME_OUT_MS
            socketTimeoutMillis = TIME_OUT_MS
        }
        // The stored login's token goes with every request, read again each time so a new login
        // or a cleared store takes effect at once.
        install(createClientPlugin("BearerToken") {
            onRequest { request, _ ->
                dataStoreManager.userModel.firstOrNull()?.token?.takeIf { it.isNotBlank() }?.let {
                    request.headers[HttpHeaders.Authorization] = "Bearer $it"
                }
            }
        })
        defaultRequest {
            url(BASE_URL)
        }
    }
}
