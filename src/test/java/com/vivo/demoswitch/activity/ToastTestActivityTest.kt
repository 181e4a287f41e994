/*
 * Checks that ToastTestActivity shows its toast texts one after another, about one every 3 s of
 * looper time.
 */
package com.vivo.demoswitch.activity

import android.os.Looper
import com.vivo.demoswitch.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToastTestActivityTest {
    @Test
    fun showsTheToastTextsInTurn() {
        val activity = Robolectric.buildActivity(ToastTestActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // The first toast shows within the first 3 s, and each further 3 s brings the next one.
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(activity.getString(R.string.toast_open_demo_mode_success), ShadowToast.getTextOfLatestToast())
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(activity.getString(R.string.toast_open_demo_mode_failed), ShadowToast.getTextOfLatestToast())
        repeat(15) { looper.idleFor(Duration.ofSeconds(3)) }
        // Two steps plus 15 more make 17 steps and 17 toasts, and the last one is the store-name
        // error.
        assertEquals(17, ShadowToast.shownToastCount())
        assertEquals(activity.getString(R.string.toast_store_name_error), ShadowToast.getTextOfLatestToast())
    }
}
