package com.vivo.demoswitch

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vivo.demoswitch.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.DeviceInfo

/**
 * Starts the app as its host would and prints what the screen shows. Not among the tests: the
 * README's start command runs it, mvn -q test -Dtest=AppLauncher [-Ddevice.mode=demo|guide].
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        TestSupport.startServer()
        println("stand-in server answering at " + RuntimeEnvironment.getApplication().getString(R.string.demo_base_url))
        when (System.getProperty("device.mode")) {
            "demo" -> TestSupport.setMode(DeviceInfo.MODE_DEMO)
            "guide" -> TestSupport.setMode(DeviceInfo.MODE_GUIDE)
        }
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        // the entry screen may hand over to the next one at once, as it does in demo mode
        val next = shadowOf(activity).nextStartedActivity
        if (activity.isFinishing && next != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        println("== " + activity.javaClass.simpleName + " ==")
        printShown(activity.window.decorView)
    }

    /** Visible texts in screen order; buttons in brackets. */
    private fun printShown(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) {
            println(if (view.isClickable) "[ ${view.text} ]" else view.text)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printShown(view.getChildAt(i))
        }
    }
}
