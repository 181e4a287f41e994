/*
 * Checks two custom views inside a plain Activity. LoadingView is sized to 200×200 and stepped
 * frame by frame on the main looper to see its eight dots pulse, drawn into a recording Canvas,
 * and stopped and restarted by hiding it and by taking it off and putting it back on the screen.
 * TextButtonView is checked for half opacity, on the view and on its background, while pressed or
 * while its viewClickable flag is off.
 */
package com.vivo.demoswitch.view

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.math.hypot

@RunWith(RobolectricTestRunner::class)
class WidgetViewsTest {
    /**
     * One fresh host activity per test, since JUnit creates a new instance of the class for each
     * test.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun loadingViewDrawsEightPulsingDotsOnACircleWhileShown() {
        val view = LoadingView(activity, null)
        activity.setContentView(view, FrameLayout.LayoutParams(200, 200))
        val looper = shadowOf(Looper.getMainLooper())
        // Robolectric plays an endless animator through only twice: frame by frame shows the pulse
        fun frames(count: Int) = repeat(count) { looper.runOneTask() }
        // Forty tasks are enough for the view to be laid out and for the animation to move the
        // dots apart.
        frames(40)
        assertEquals(200, view.measuredWidth)
        assertTrue(view.scales[0] in 0.4f..0.9f && view.alphas[0] in 77..230)
        // Eight different scales means each dot is at its own phase of the pulse.
        assertEquals(8, view.scales.toSet().size)

        val centres = mutableListOf<Pair<Float, Float>>()
        val radii = mutableListOf<Float>()
        // The Canvas overrides record where each dot is translated to and what radius it is drawn
        // with.
        view.draw(object : Canvas() {
            override fun translate(dx: Float, dy: Float) {
                centres += dx to dy
            }

            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
                radii += radius
            }
        })
        assertEquals(listOf(20f), radii.distinct())
        assertEquals(8, centres.size)
        // Each centre lies 80 px from the middle (100, 100) of the 200 px view, for example (180,
        // 100).
        centres.forEach { (x, y) -> assertEquals(80.0, hypot(x - 100.0, y - 100.0), 0.01) }

        view.visibility = View.GONE
        val hidden = view.scales.copyOf()
        // While the view is GONE, running every queued task leaves the scales unchanged.
        looper.idle()
        assertArrayEquals(hidden, view.scales, 0f)
        view.visibility = View.VISIBLE
        frames(10)
        assertFalse(hidden.contentEquals(view.scales))

        // taken off the screen it stops, and put back it pulses again
        activity.setContentView(FrameLayout(activity))
        val detached = view.scales.copyOf()
        frames(10)
        assertArrayEquals(detached, view.scales, 0f)
        activity.setContentView(view, FrameLayout.LayoutParams(200, 200))
        frames(40)
        assertFalse(detached.contentEquals(view.scales))
    }

    @Test
    fun textButtonIsHalfOpaqueWhilePressedOrUnclickable() {
        // A background is needed because the opacity check also reads the background's alpha.
        val button = TextButtonView(activity, null).apply { background = ColorDrawable(Color.BLUE) }
        fun touch(action: Int) = button.onTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        fun assertOpacity(alpha: Float) {
            assertEquals(alpha, button.alpha)
            // For example, at 0.5 the background alpha is about 127.5, within 1.5 of the value
            // read back.
            assertEquals(alpha * 255, button.background.alpha.toFloat(), 1.5f)
        }
        touch(MotionEvent.ACTION_DOWN)
        assertOpacity(0.5f)
        touch(MotionEvent.ACTION_UP)
        assertOpacity(1f)

        // Turning the flag off dims the button at once, and touches while it is off do not bring
        // back full opacity.
        button.viewClickable = false
        assertOpacity(0.5f)
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        assertOpacity(0.5f)
        button.viewClickable = true
        assertOpacity(1f)
    }
}
