package com.bralerix.patientapp.testing

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.bralerix.patientapp.MainActivity
import com.bralerix.patientapp.api.repositoryimpl.AuthRepositoryImpl
import com.bralerix.patientapp.api.services.AuthService
import com.bralerix.patientapp.di.NetworkHandler
import com.bralerix.patientapp.di.NetworkModule
import com.bralerix.patientapp.storage.DataStoreManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

/**
 * Starts the app as a user does, against the replacement backend: the stub's store reset, a network
 * with internet access, optionally the seed patient signed in (demo.patient, what a sign-in stores),
 * then MainActivity.
 */
class AppRule(
    private val signedIn: Boolean = false,
    private val online: Boolean = true,
    /** Runs after the sign-in, before the app starts (e.g. to change what the backend holds). */
    private val setUp: () -> Unit = {},
) : TestRule {
    val compose = createAndroidComposeRule<MainActivity>().also(::resumeOnTheMainThread)
    val context: Application get() = ApplicationProvider.getApplicationContext()
    val store by lazy { DataStoreManager(context) }

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(StubBackendRule()).around(object : ExternalResource() {
            override fun before() {
                if (online) online()
                runBlocking { store.clearDataStore() }
                if (signedIn) signIn()
                setUp()
            }
        }).around(compose).apply(base, description)

    /**
     * Robolectric's default network claims no internet access, which the app checks: this gives it
     * internet access and tells the app's network callbacks so.
     */
    fun online() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
    }

    /** Signs in through the app's own repository and stores the answer, as the sign-in screen does. */
    fun signIn(username: String = "demo.patient", password: String = "Demo1234") = runBlocking {
        val auth = AuthRepositoryImpl(NetworkHandler(context, store), AuthService(NetworkModule.provideHttpClient(store)))
        store.saveData(auth.login(username, password)!!)
    }

    /** Waits (advancing the app's clock) until [text] is shown, and returns its node. */
    fun waitFor(text: String, substring: Boolean = false, timeoutMs: Long = 15_000): SemanticsNodeInteraction {
        compose.waitUntil(timeoutMs) {
            compose.onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        return compose.onAllNodes(hasText(text, substring = substring), useUnmergedTree = true)[0]
    }

    fun gone(text: String, timeoutMs: Long = 15_000) = compose.waitUntil(timeoutMs) {
        compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
    }
}

/**
 * A tab (Upcoming, Pending, Past) is switched through its click action, anything else by a touch: under load a touch on the
 * appointment tabs was now and then lost (the tab stayed unselected, no cause found in the app).
 */
fun clickTabOrTouch(node: SemanticsNodeInteraction) {
    if (node.fetchSemanticsNode().config.getOrNull(SemanticsProperties.Role) == Role.Tab) node.performSemanticsAction(SemanticsActions.OnClick)
    else node.performClick()
}

/**
 * Compose's test environment resumes the screens' coroutines (effects, state collectors) unconfined, on whatever thread
 * resumes them. A view model that sets its state on an IO thread thus ran the screen's collector, and the frame after it
 * (recomposition, effects, navigation), on that IO thread beside the main thread: seen as "Method setCurrentState must be
 * called on the main thread" from a navigation, and a likely cause of a run that hung. Its frame interceptor is given a
 * dispatcher that resumes them on the main thread, as a phone's does: at once when already there (as before), else handed
 * to the main thread, to run at its next step: the main looper's next run or the test clock's next frame, whichever comes first.
 */
@OptIn(InternalCoroutinesApi::class)
private fun resumeOnTheMainThread(rule: AndroidComposeTestRule<*, *>) {
    val environment = rule.field("environment")
    val clock = environment.field("testCoroutineDispatcher") as Delay
    environment.field("frameClock").field("frameDeferringInterceptor").setField("parentDispatcher", object : CoroutineDispatcher() {
        val main = Handler(Looper.getMainLooper())
        override fun isDispatchNeeded(context: CoroutineContext) = true
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            if (Looper.myLooper() == main.looper) return block.run()
            val once = AtomicBoolean()
            val step = Runnable { if (once.compareAndSet(false, true)) block.run() }
            main.post(step)
            clock.invokeOnTimeout(0, step, context)
        }
    })
}

private fun Any.declared(name: String) =
    generateSequence<Class<*>>(javaClass) { it.superclass }.firstNotNullOf { c -> c.declaredFields.firstOrNull { it.name == name } }.apply { isAccessible = true }
private fun Any.field(name: String): Any = declared(name).get(this)!!
private fun Any.setField(name: String, value: Any) = declared(name).set(this, value)
