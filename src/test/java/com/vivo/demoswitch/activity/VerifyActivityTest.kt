package com.vivo.demoswitch.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.vivo.demoswitch.R
import com.vivo.demoswitch.TestSupport
import com.vivo.demoswitch.view.TextButtonView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.DeviceInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VerifyActivityTest {
    private fun open(purpose: DemoGuideAction): VerifyActivity = Robolectric.buildActivity(
        VerifyActivity::class.java, Intent().putExtra("verifyActivity_purpose", purpose)).setup().get()

    private fun VerifyActivity.field() = findViewById<EditText>(R.id.password_edit_text)
    /**
     * TextButtonView keeps its own viewClickable flag, which these tests read to see whether the
     * button is enabled.
     */
    private fun VerifyActivity.button() = findViewById<TextButtonView>(R.id.button_verify)
    private fun VerifyActivity.tip() = findViewById<TextView>(R.id.password_edit_tip)

    private fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    @Before
    fun setUp() {
        TestSupport.startServer()
        TestSupport.setMode(DeviceInfo.MODE_DEMO)
    }

    @Test
    fun titleAndButtonFollowThePurposeAndAnEmptyFieldKeepsTheButtonOff() {
        // Each purpose maps to its title and button text resource IDs. Both close purposes share
        // button_text_close, and the open-guide and change purposes share button_text_check.
        val texts = mapOf(
            DemoGuideAction.OPEN_DEMO_MODE to listOf(R.string.title_open_demo_mode, R.string.button_text_open),
            DemoGuideAction.CLOSE_DEMO_MODE to listOf(R.string.title_close_demo_mode, R.string.button_text_close),
            DemoGuideAction.OPEN_GUIDE_MODE to listOf(R.string.title_open_guide_mode, R.string.button_text_check),
            DemoGuideAction.CLOSE_GUIDE_MODE to listOf(R.string.title_close_guide_mode, R.string.button_text_close),
            DemoGuideAction.CHANGE_GUIDE_INFO to listOf(R.string.change_guide_info, R.string.button_text_check))
        for ((purpose, ids) in texts) {
            val activity = open(purpose)
            assertEquals(activity.getString(ids[0]), activity.findViewById<TextView>(R.id.text_title).text)
            assertEquals(activity.getString(ids[1]), activity.button().text)
            assertFalse(activity.button().viewClickable)
            // Input of spaces only counts as empty and leaves the button off.
            activity.field().setText("  ")
            assertFalse(activity.button().viewClickable)
            activity.field().setText("1234")
            assertTrue(activity.button().viewClickable)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.img_delete).visibility)
        }
    }

    @Test
    fun tenWrongPasswordsLockInputForTenMinutes() {
        val first = open(DemoGuideAction.CLOSE_DEMO_MODE)
        // Nine wrong answers each show the wrong-password tip and leave the button off, but they
        // do not lock input yet.
        repeat(9) {
            first.field().setText("wrong$it")
            first.button().performClick()
            TestSupport.waitUntil { first.tip().visibility == View.VISIBLE }
            assertEquals(first.getString(R.string.text_password_wrong), first.tip().text)
            assertFalse(first.button().viewClickable)
        }
        // a new screen goes on counting
        val activity = open(DemoGuideAction.CLOSE_DEMO_MODE)
        activity.field().setText("wrong9")
        activity.button().performClick()
        TestSupport.waitUntil { activity.tip().text.startsWith("密码错误次数过多") }
        // The countdown may show 10分0秒, or 9分5x秒 once a few seconds have passed before the text is
        // read.
        assertTrue(activity.tip().text.matches(Regex("密码错误次数过多，请(10分0|9分5\\d)秒后重试")))
        activity.field().setText("8866close")
        // During the lock even the right password leaves the button off.
        assertFalse(activity.button().viewClickable)

        val again = open(DemoGuideAction.CLOSE_DEMO_MODE)
        assertTrue(again.tip().text.matches(Regex("密码错误次数过多，请(10分0|9分5\\d)秒后重试")))
        assertFalse(again.button().viewClickable)
    }

    /** The lock counts on the wall clock: a lock that began long enough ago is stored instead. */
    private fun openLockedSince(millisAgo: Long): VerifyActivity {
        // commit writes synchronously, so the screen built next reads the new value. With a
        // 10-minute lock of 600 000 ms, a lock that began millisAgo ms ago has 600 000 − millisAgo
        // ms left.
        RuntimeEnvironment.getApplication().getSharedPreferences("DemoModeSwitchSP", 0).edit()
            .putLong("lastVerifyTime", System.currentTimeMillis() - millisAgo).commit()
        return open(DemoGuideAction.CLOSE_DEMO_MODE)
    }

    @Test
    fun theLastMinuteCountsSecondsThenInputUnlocks() {
        // Here 600 000 − 570 000 leaves 30 s, and under a minute the tip shows only seconds, 29 or
        // 30 as the clock moves on.
        val lastMinute = openLockedSince(10 * 60_000L - 30_000L)
        assertTrue(lastMinute.tip().text.matches(Regex("密码错误次数过多，请(29|30)秒后重试")))

        // This leaves 1 s of lock.
        val ending = openLockedSince(10 * 60_000L - 1_000L)
        ending.field().setText("8866close")
        assertFalse(ending.button().viewClickable)
        // Each round sleeps 100 ms of real time, because the lock counts on the wall clock, then
        // runs 1 s of looper time so the countdown can update. Once the button turns on, the
        // remaining rounds do nothing. At most 50 rounds, about 5 s.
        repeat(50) {
            if (!ending.button().viewClickable) {
                Thread.sleep(100)
                idleFor(Duration.ofSeconds(1))
            }
        }
        assertEquals(View.GONE, ending.tip().visibility)
        assertTrue(ending.button().viewClickable)
    }

    @Test
    fun screenOffClearsTheTypedPassword() {
        val activity = open(DemoGuideAction.CLOSE_DEMO_MODE)
        activity.field().setText("secret")
        // The broadcast reaches the screen's receiver only when the looper runs, which the next
        // line does.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", activity.field().text.toString())
        assertFalse(activity.button().viewClickable)
    }
}
