/*
 * Robolectric tests for VListPopupWindow with DropDownListItem lists on anchors pinned in a
 * FrameLayout. They check rendered rows and click passing, and the animation style and offsets
 * chosen from the anchor's place. They also check the order and timing of show and dismiss
 * callbacks with the anchor's selected state, item-view selection bounds and icon tint, and which
 * DropDownListItem fields count for equality.
 */
package com.torviria.widget.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.VectorDrawable
import android.content.res.ColorStateList
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import popup.PopupIds
import popup.PopupLayouts
import popup.PopupStyles
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VListPopupWindowTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The activity's content becomes this FrameLayout, so an anchor's gravity sets where on screen
     * it sits.
     */
    private val screen = FrameLayout(activity).also { activity.setContentView(it) }

    /** A 100 x 40 anchor placed with gravity and the margin from that side. */
    private fun anchor(gravity: Int, margin: Int = 0): View = View(activity).also {
        // Margins go on all four sides, but only those on the gravity's sides move the anchor. For
        // example, TOP or END with 2 puts it 2 px from the top and end edges.
        screen.addView(it, FrameLayout.LayoutParams(100, 40, gravity).apply { setMargins(margin, margin, margin, margin) })
        // Running pending layout gives the anchor a size and position before a popup reads them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun popup(anchor: View, vararg items: DropDownListItem) = VListPopupWindow(activity).apply {
        anchorView = anchor
        setItemInfo(items.toList())
    }

    /**
     * Passing no convertView makes the adapter build a fresh row for the position.
     */
    private fun row(popup: VListPopupWindow, position: Int): View =
        popup.listView!!.adapter.getView(position, null, popup.listView)

    /**
     * Moves the main looper's clock ahead by millis, running whatever falls due.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun showsItsItemsAndPassesClicksOfEnabledOnes() {
        // day colours of the system: the thirteenth tints the dividers
        ShadowSystemProperties.override("persist.theme.follow_system_color", "true")
        ShadowSystemProperties.override("ro.os.version", "14.0")
        // "red," twelve times then "blue" gives thirteen entries with blue last; the divider tint
        // check below expects Color.BLUE from it.
        ShadowSystemProperties.override("persist.theme.system_colors", "red,".repeat(12) + "blue")
        val disabled = DropDownListItem("不可用")
        // itemEnable is set to false by reflection, making this the disabled fourth row.
        DropDownListItem::class.java.getDeclaredField("itemEnable").apply { isAccessible = true }.set(disabled, false)
        val popup = popup(anchor(Gravity.TOP), DropDownListItem("门店一"),
            DropDownListItem("门店二").withLeftIcon(ColorDrawable(Color.RED)).withShowDot(true),
            DropDownListItem("门店三").withShowDivider(true), disabled)
        val clicked = mutableListOf<Int>()
        popup.setOnItemClickListener { _, _, position, _ -> clicked += position }
        popup.show()
        assertTrue(popup.isShowing)

        val adapter = popup.listView!!.adapter
        assertEquals(4, adapter.count)
        assertEquals("门店二", row(popup, 1).findViewById<TextView>(PopupIds.menuItemText).text)
        assertEquals(View.VISIBLE, row(popup, 1).findViewById<View>(PopupIds.menuItemIconStart).visibility)
        assertEquals(View.VISIBLE, row(popup, 1).findViewById<View>(PopupIds.badge).visibility)
        // An item without a left icon hides its start icon with GONE.
        assertEquals(View.GONE, row(popup, 0).findViewById<View>(PopupIds.menuItemIconStart).visibility)
        assertEquals(View.VISIBLE, row(popup, 2).findViewById<View>(PopupIds.divider).visibility)
        assertEquals(Color.BLUE, row(popup, 2).findViewById<View>(PopupIds.divider).backgroundTintList!!.defaultColor)
        // The disabled item is refused by the adapter, and its row is expected disabled and drawn
        // at 0.3 alpha.
        assertFalse(adapter.isEnabled(3))
        assertFalse(row(popup, 3).isEnabled)
        assertEquals(0.3f, row(popup, 3).alpha)

        // Clicking an enabled row reaches the listener with its position.
        popup.performItemClick(1)
        assertEquals(listOf(1), clicked)

        // A popup with no items is expected not to show.
        val empty = popup(anchor(Gravity.TOP))
        empty.show()
        assertFalse(empty.isShowing)
    }

    @Test
    fun opensBelowOrAboveItsAnchorWithinTheMargins() {
        val screenWidth = activity.resources.displayMetrics.widthPixels
        // A 100 px anchor centred near the top; under animation mode 2 the below-centre animation
        // is expected.
        val centred = popup(anchor(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 50), DropDownListItem("门店一"))
        centred.setAnimationMode(2)
        centred.show()
        assertEquals(PopupStyles.animationBelowCenter, centred.animationStyle)
        // The offset centres the popup on the anchor; for example, a 300 px popup gives -(300 -
        // 100) / 2 = -100.
        assertEquals(-(centred.width - 100) / 2, centred.horizontalOffset)
        centred.dismiss()

        // An anchor at the bottom, under the same mode, is expected to get the above-centre
        // animation.
        val bottom = popup(anchor(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL), DropDownListItem("门店一"))
        bottom.setAnimationMode(2)
        bottom.show()
        assertEquals(PopupStyles.animationAboveCenter, bottom.animationStyle)
        bottom.dismiss()

        val right = anchor(Gravity.TOP or Gravity.END, 2)
        val side = popup(right, DropDownListItem("门店一"))
        side.setAnimationMode(0)
        side.show()
        assertEquals(PopupStyles.animationBelowRight, side.animationStyle)
        // The anchor's window x plus the offset gives the popup's left edge, which must keep 4 px
        // from both screen edges.
        val left = IntArray(2).also { right.getLocationInWindow(it) }[0] + side.horizontalOffset
        assertTrue(left >= 4 && left + side.width <= screenWidth - 4)
        side.dismiss()

        // A vertical offset set between shows is expected to stay unchanged through the next show.
        side.verticalOffset = 33
        side.show()
        assertEquals(33, side.verticalOffset)
    }

    @Test
    fun listenersRunOnceAndTheAnchorIsSelectedWhileShowing() {
        val anchor = anchor(Gravity.TOP)
        val popup = popup(anchor, DropDownListItem("门店一"))
        val calls = mutableListOf<String>()
        popup.addShowListener(object : VListPopupWindow.PopupStateListener {
            override fun onShowing(window: VListPopupWindow) {
                // The expected false shows onShowing runs before the window is up.
                calls += "showing:${window.isShowing}"
            }

            override fun onShown(window: VListPopupWindow) {
                calls += "shown"
            }
        })
        popup.setOnDismissListener(PopupWindow.OnDismissListener { calls += "dismissed" })
        popup.show()
        // The anchor stays selected while the popup shows and is unselected after dismissal.
        assertTrue(anchor.isSelected)
        // Runs pending main-thread tasks, after which onShown is expected to have been called.
        shadowOf(Looper.getMainLooper()).idle()
        popup.dismissWithAnimation()
        // After dismissWithAnimation, the window is expected up at 59 ms and gone at 60 ms.
        idleFor(59)
        assertTrue(popup.isShowing)
        idleFor(1)
        assertFalse(popup.isShowing)
        assertFalse(anchor.isSelected)
        // Each callback is expected exactly once, in this order.
        assertEquals(listOf("showing:false", "shown", "dismissed"), calls)

        popup.show()
        shadowOf(Looper.getMainLooper()).idle()
        // dismissDelayed(500) is expected to close the window at 500 ms and not before.
        popup.dismissDelayed(500)
        idleFor(499)
        assertTrue(popup.isShowing)
        idleFor(1)
        assertFalse(popup.isShowing)
    }

    @Test
    fun itemViewBoundsStartBelowAVisibleDividerAndOnlyVectorIconsTakeTheTint() {
        val item = LayoutInflater.from(activity).inflate(PopupLayouts.itemFirst, null) as VListItemView
        val divider = item.findViewById<View>(PopupIds.divider)
        divider.visibility = View.VISIBLE
        // measure(0, 0) is UNSPECIFIED on both axes; the fixed 200 x 60 layout then gives the
        // divider its height.
        item.measure(0, 0)
        item.layout(0, 0, 200, 60)
        val bounds = Rect(0, 0, 200, 60)
        item.adjustListItemSelectionBounds(bounds)
        // A visible divider pushes the selection top down by its height plus 8 dp, truncated. For
        // example, at density 2 with a 2 px divider the top is 2 + 16 = 18.
        assertEquals(divider.height + activity.resources.displayMetrics.density.times(8).toInt(), bounds.top)
        divider.visibility = View.GONE
        val unchanged = Rect(0, 0, 200, 60).also { item.adjustListItemSelectionBounds(it) }
        // A gone divider leaves the bounds as given.
        assertEquals(0, unchanged.top)

        val icon = VListPopupWindowImageView(activity, null)
        val red = ColorStateList.valueOf(Color.RED)
        // The tint is set before the drawable: a VectorDrawable keeps it, while a ColorDrawable
        // leaves the tint null.
        icon.setImageTintListTorviRia(red)
        icon.setImageDrawable(VectorDrawable())
        assertSame(red, icon.imageTintList)
        icon.setImageDrawable(ColorDrawable(Color.BLUE))
        assertNull(icon.imageTintList)
    }

    @Test
    fun dropDownItemsAreEqualByTitleAndIconsOnly() {
        val icon = ColorDrawable(Color.RED)
        val item = DropDownListItem("门店一").withLeftIcon(icon)
        val sameWithOtherState = DropDownListItem("门店一").withLeftIcon(icon).withShowDot(true).withShowDivider(true)
        // The dot and divider flags don't count for equality, and equal items hash alike; the
        // title and the icon do count.
        assertEquals(item, sameWithOtherState)
        assertEquals(item.hashCode(), sameWithOtherState.hashCode())
        assertNotEquals(item, DropDownListItem("门店一"))
        assertNotEquals(item, DropDownListItem("门店二").withLeftIcon(icon))
    }
}
