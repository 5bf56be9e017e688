/*
 * Builds AuthRepositoryImpl fresh for each call from a NetworkHandler and an AuthService over the
 * app's HTTP client, with both sharing one DataStoreManager. A token saved in the store is
 * therefore what the client sends, and an unauthorized answer can be seen clearing the store.
 * StubBackendRule supplies the backend. The base URL comes from the patientapp.api system
 * property, which withApi swaps out for two tests.
 */
package com.bralerix.patientapp.api

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.bralerix.patientapp.api.exceptions.ApiValidationErrorException
import com.bralerix.patientapp.api.exceptions.HttpException
import com.bralerix.patientapp.api.exceptions.UnAuthorizedAccessException
import com.bralerix.patientapp.api.repositoryimpl.AuthRepositoryImpl
import com.bralerix.patientapp.api.services.AuthService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.di.NetworkModule
import com.bralerix.patientapp.model.LoginResponseModel
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.testing.StubBackend
import com.bralerix.patientapp.testing.StubBackendRule
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetSocketAddress

/**
 * The status rules every repository call applies, through the repository, network handler and
 * HTTP client the app builds, against the replacement backend. A plain Application: these need
 * only a Context, not the app's start-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiStatusRulesTest {
    @get:Rule
    val stub = StubBackendRule()

    private val store = DataStoreManager(ApplicationProvider.getApplicationContext())

    private fun auth() = AuthRepositoryImpl(
        NetworkHandler(ApplicationProvider.getApplicationContext(), store),
        AuthService(NetworkModule.provideHttpClient(store))
    )

    @Before
    fun setUp() = runBlocking<Unit> {
        // Robolectric's default network claims no internet access, which NetworkHandler checks.
        val connectivity = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)
        // Gives the active network the internet capability before every test, so NetworkHandler
        // lets calls through.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // Each test starts with no stored user, token or logout flag.
        store.clearDataStore()
    }

    @Test
    fun successBodiesDecodeAndTheStoredTokenIsSent() = runBlocking<Unit> {
        // Logs in with the stub's demo credentials; !! makes the test fail if the repository
        // returns null.
        val login = auth().login("demo.patient", "Demo1234")!!
        assertEquals("Juan", login.userData?.firstName)
        // Storing the login saves its token, which the later calls send.
        store.saveData(login)

        // Calls whose success body the app does not read; the last one needs the token.
        val number = "09171234567"
        auth().sendOtp(number)
        // lastCode reads the code the stub issued for this number in sendOtp, so sendOtp must come
        // first.
        auth().verifySMS(number, StubBackend.lastCode(number))
        auth().updatePhoneNumber(number)
    }

    @Test
    fun unauthorizedClearsTheStoreAndTriggersLogout() = runBlocking<Unit> {
        // Stores a token the backend does not accept, so the next authenticated call gets an
        // unauthorized status.
        store.saveData(LoginResponseModel(token = "expired", userData = UserData(id = "1")))

        assertThrows(UnAuthorizedAccessException::class.java) { runBlocking { auth().updatePhoneNumber("09171234567") } }
        // Besides throwing, the rule empties the store and sets the logout trigger the app
        // watches.
        assertNull(store.userModel.first())
        assertTrue(store.getTriggerLogOutState().first())
    }

    @Test
    fun validationErrorCarriesTheServerMessage() {
        val error = assertThrows(ApiValidationErrorException::class.java) {
            runBlocking { auth().login("demo.patient", "wrong") }
        }
        assertEquals("Invalid username or password.", error.message)
    }

    @Test
    fun aValidationErrorWithAnEmptyBodyIsStillRefused() {
        // A server that refuses every request with 422 and no body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A length of -1 sends the 422 with no body at all.
        server.createContext("/") { it.sendResponseHeaders(422, -1); it.close() }
        server.start()
        try {
            // Port 0 lets the system pick a free port, which is read back here.
            withApi("http://127.0.0.1:${server.address.port}/") {
                for (call in listOf<suspend () -> Any?>({ auth().login("demo.patient", "Demo1234") }, { auth().resendEmail("demo.patient") })) {
                    // Both calls get the same fallback text, because the server gives no message.
                    val error = assertThrows(ApiValidationErrorException::class.java) { runBlocking { call() } }
                    assertEquals("An unexpected error occurred!", error.message)
                }
            }
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun anyOtherStatusIsANetworkError() {
        // A base path the server does not know answers 404.
        withApi(System.getProperty("patientapp.api") + "unknown/") {
            // A 404 is neither a validation nor an unauthorized status, so it maps to
            // HttpException with the generic text.
            val error = assertThrows(HttpException::class.java) { runBlocking { auth().login("demo.patient", "Demo1234") } }
            assertEquals("Network Error", error.message)
        }
    }

    /** Runs [block] with the app's REST base URL pointed at [base], then points it back. */
    private fun withApi(base: String, block: () -> Unit) {
        // The stub's URL is saved here and restored in finally, so later tests use the stub even
        // if block fails.
        val api = System.getProperty("patientapp.api")
        System.setProperty("patientapp.api", base)
        try {
            block()
        } finally {
            System.setProperty("patientapp.api", api)
        }
    }
}
