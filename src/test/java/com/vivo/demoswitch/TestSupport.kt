package com.vivo.demoswitch

import android.Manifest
import android.os.Looper
import android.provider.Settings
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelephonyManager
import util.DeviceInfo
import java.io.File
import java.net.Socket
import java.net.URI
import java.time.Duration

/**
 * Shared by the screen tests: the stand-in server, the device state, and a wait that runs the
 * main looper while the network threads work.
 */
object TestSupport {
    const val IMEI = "860000000000001"

    /** Starts stubs/server/DemoServer.java on the port of the app's settings, once per test run. */
    fun startServer() {
        val port = URI(RuntimeEnvironment.getApplication().getString(R.string.demo_base_url)).port
        if (answers(port)) return
        val java = File(System.getProperty("java.home"), "bin/java").path
        val server = ProcessBuilder(java, "stubs/server/DemoServer.java", port.toString()).inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        repeat(300) {
            if (answers(port)) return
            Thread.sleep(100)
        }
        fail("stand-in server did not start")
    }

    private fun answers(port: Int) = try {
        Socket("localhost", port).close()
        true
    } catch (e: java.io.IOException) {
        false
    }

    fun setMode(mode: Int) {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().contentResolver, DeviceInfo.MODE_KEY, mode)
    }

    /** Lets the app read this IMEI. */
    fun setImei(imei: String = IMEI) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PRIVILEGED_PHONE_STATE)
        val shadow: ShadowTelephonyManager = shadowOf(app.getSystemService(android.telephony.TelephonyManager::class.java))
        shadow.setImei(imei)
    }

    /** Runs the main looper for about that much real time, for work that shows nothing when done. */
    fun runFor(millis: Long) = repeat((millis / 10).toInt()) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    /** Runs the main looper, 100 ms of its clock a step, until condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met")
    }
}
