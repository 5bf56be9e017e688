package com.bralerix.patientapp.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.navigation.NavController
import com.bralerix.patientapp.MainActivity
import com.bralerix.stub.StubServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start host (README "Start the app"): Robolectric plays the device. It gives the device a
 * connected network, launches the app's own MyApplication and MainActivity, lets the app run until its
 * first screen after the splash shows, then saves a screenshot and prints the route shown. Not a *Test
 * class: surefire skips it; [Start.main] runs it through JUnitCore after starting the replacement backend.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        Robolectric.buildActivity(MainActivity::class.java).use { controller ->
            val activity = controller.create().start().postCreate(null).resume().get()
            val out = File(System.getProperty("start.screenshot", "target/start.png")).absoluteFile
            val routes = mutableListOf<String>()
            // At the first layout the app has composed its first screen: follow its routes from there.
            val view = activity.window.decorView
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val navController = navController(activity) ?: return
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    navController.addOnDestinationChangedListener { _, destination, _ ->
                        routes += destination.route.orEmpty()
                        println("Start: route ${destination.route}")
                    }
                }
            })
            controller.visible().windowFocusChanged(true)
            // The splash plays its animation, then routes; give the app's clock time, a step at a time.
            val looper = shadowOf(Looper.getMainLooper())
            for (step in 1..100) {
                if (routes.lastOrNull()?.endsWith(".SplashScreen") == false) break
                looper.idleFor(Duration.ofMillis(100))
            }
            looper.idleFor(Duration.ofMillis(500))
            shot(activity, out)
            println("Start: shown ${routes.lastOrNull()}")
        }
    }

    private fun shot(activity: Activity, out: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Start: screenshot saved to $out (${bitmap.width}x${bitmap.height})")
    }

    /** The nav controller the app's composition remembers. */
    private fun navController(activity: Activity): NavController? {
        val composeView = views(activity.window.decorView).first { it.javaClass.name.endsWith("AndroidComposeView") }
        val composition = composeView.getTag(androidx.compose.ui.R.id.wrapped_composition_tag)
        val original = field(composition, "original")
        val slots = field(field(original, "slotTable"), "slots") as Array<*>
        return slots.firstNotNullOfOrNull { slot ->
            slot as? NavController ?: runCatching { field(slot, "value") as? NavController }.getOrNull()
        }
    }

    private fun field(owner: Any?, name: String): Any? {
        var type: Class<*>? = owner!!.javaClass
        while (type != null) {
            type.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(owner) }
            type = type.superclass
        }
        error("no field $name")
    }

    private fun views(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(views(view.getChildAt(i)))
    }
}

object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        StubServer.start()
        val result = JUnitCore.runClasses(StartApp::class.java)
        result.failures.forEach { println("FAILURE: ${it.message}\n${it.trace}") }
        println("Start: ${if (result.wasSuccessful()) "OK" else "FAILED"} (${result.runTime} ms)")
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
