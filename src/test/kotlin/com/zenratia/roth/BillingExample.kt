package com.zenratia.roth

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The README's start: sends each of -Dcalls to the MainActivity it launched, and prints the answers. */
@RunWith(RobolectricTestRunner::class)
class BillingExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        network(activity, validated = true)
        for (method in System.getProperty("calls", "available,restore,purchase").split(',')) {
            println("$method -> ${dart(activity, method)}")
        }
    }
}

/** The Dart side: sends [method] on `roth/billing` through the engine that [activity] configured. */
fun dart(activity: MainActivity, method: String): Any? {
    var answer: Any? = null
    activity.flutterEngine!!.dartExecutor.binaryMessenger.send("roth/billing", MethodCall(method),
        object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun notImplemented() { answer = "notImplemented" }
        })
    return answer
}

/** Gives the active network INTERNET and, where [validated], VALIDATED. */
fun network(context: Context, validated: Boolean) {
    val cm = context.getSystemService(ConnectivityManager::class.java)!!
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}
