/*
 * Checks which choices the entry screen offers in each device mode, which the tests set through
 * the global setting under DeviceInfo.MODE_KEY. Each test writes the mode, or leaves it unwritten,
 * builds MainActivity through setup, then reads the two choice texts and the purpose extra of the
 * intent that each click starts. In demo mode no click is needed, because the screen starts
 * VerifyActivity by itself during setup and finishes.
 */
package com.vivo.demoswitch.activity

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.vivo.demoswitch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import util.DeviceInfo

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Each test writes the mode before building the activity, so the screen is created in that
     * mode.
     */
    private fun setMode(mode: Int) = Settings.Global.putInt(
        RuntimeEnvironment.getApplication().contentResolver, DeviceInfo.MODE_KEY, mode)

    /**
     * nextStartedActivity takes the intent out of Robolectric's queue, so two calls in a row each
     * read the intent of their own click. If a click starts nothing, the call fails on null.
     */
    private fun purposeAfterClick(activity: MainActivity, id: Int): Any? {
        activity.findViewById<View>(id).performClick()
        return shadowOf(activity).nextStartedActivity.getSerializableExtra("verifyActivity_purpose")
    }

    @Test
    fun noModeOffersOpenDemoAndOpenGuide() {
        // No mode is written here, so the screen shows the choices for opening demo or guide mode.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("开启演示模式", activity.findViewById<TextView>(R.id.select_demo_mode).text)
        assertEquals(DemoGuideAction.OPEN_DEMO_MODE, purposeAfterClick(activity, R.id.select_demo_mode))
        assertEquals(DemoGuideAction.OPEN_GUIDE_MODE, purposeAfterClick(activity, R.id.select_guide_mode))
    }

    @Test
    fun guideModeOffersChangeInfoAndExit() {
        setMode(DeviceInfo.MODE_GUIDE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.change_guide_info), activity.findViewById<TextView>(R.id.select_demo_mode).text)
        assertEquals(activity.getString(R.string.exit_guide_mode), activity.findViewById<TextView>(R.id.select_guide_mode).text)
        assertEquals(activity.getString(R.string.exit_guide_mode_tip), activity.findViewById<TextView>(R.id.guide_mode_describe).text)
        // In guide mode the demo_mode view is hidden with INVISIBLE, not GONE, so it still takes
        // up its space.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.demo_mode).visibility)
        assertEquals(DemoGuideAction.CHANGE_GUIDE_INFO, purposeAfterClick(activity, R.id.select_demo_mode))
        assertEquals(DemoGuideAction.CLOSE_GUIDE_MODE, purposeAfterClick(activity, R.id.select_guide_mode))
    }

    @Test
    fun demoModeGoesStraightToCloseCheck() {
        setMode(DeviceInfo.MODE_DEMO)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // This start happens during setup, with no click, and it is read from the same queue that
        // purposeAfterClick uses.
        val intent: Intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(VerifyActivity::class.java.name, intent.component!!.className)
        assertEquals(DemoGuideAction.CLOSE_DEMO_MODE, intent.getSerializableExtra("verifyActivity_purpose"))
        // The entry screen finishes itself once it has handed over to the close check.
        assertTrue(controller.get().isFinishing)
    }
}
