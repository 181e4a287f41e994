/*
 * Robolectric tests for VEditText built from an XML attribute set under chosen system properties.
 * One test checks that the corner radius follows the fillet level and the highlight comes from the
 * theme or the system colours. The other checks what a configuration change restores. Property
 * overrides stay in force for the rest of a test, so later fields inherit earlier settings.
 */
package com.torviria.widget.edittext

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.widget.EditText
import com.vivo.demoswitch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import uibase.PixelUtils
import uibase.ThemeUtils
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VEditTextTest {
    /**
     * setup() runs the activity through create, start and resume, so a view can be set as its
     * content.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Background, text colour, hint colour and text weight come from these attributes; the
     * configuration test checks which of them come back.
     */
    private val attrs = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.background, "@drawable/edit_background")
        .addAttribute(android.R.attr.textColor, "@color/text_primary")
        .addAttribute(android.R.attr.textColorHint, "@color/text_secondary")
        .addAttribute(R.attr.textWeight, "700")
        .build()

    /** A VEditText from XML attributes, under these system properties, after its delayed styling. */
    private fun editText(vararg properties: Pair<String, String>): VEditText {
        // Overrides aren't undone here, so each call adds to the properties of earlier calls in
        // the same test.
        properties.forEach { (key, value) -> ShadowSystemProperties.override(key, value) }
        return VEditText(activity, attrs).also {
            activity.setContentView(it)
            // Advances the main looper 100 ms so delayed styling has run before any assertion.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Assumes the XML background inflates to a GradientDrawable; otherwise the cast throws.
     */
    private fun VEditText.radius() = (background as GradientDrawable).cornerRadius

    @Test
    fun filletAndColoursFollowTheSystem() {
        // The highlight a plain EditText takes from the activity theme, which is the expected
        // fallback below.
        val themeHighlight = EditText(activity).highlightColor
        val plain = editText()
        // With no fillet properties, the radius is 8 dp converted through PixelUtils.
        assertEquals(PixelUtils.dpToPx(8).toFloat(), plain.radius())
        assertEquals(ThemeUtils.getThemeMainColor(activity), plain.highlightColor)

        val level0 = editText("persist.theme.follow_system_fillet" to "true", "persist.theme.fillet_level" to "0")
        assertEquals(PixelUtils.dpToPx(3).toFloat(), level0.radius())
        // follow_system_fillet is still true from above, so only the level changes: 0 gives 3 dp
        // and 3 gives 15 dp.
        val level3 = editText("persist.theme.fillet_level" to "3")
        assertEquals(PixelUtils.dpToPx(15).toFloat(), level3.radius())

        // With three system colours in day mode, the third, 0xFFEE0000, is expected as the
        // highlight.
        val day = editText("persist.theme.follow_system_color" to "true", "ro.os.version" to "14.0",
            "persist.theme.system_colors" to "#FF000000,#FF00AA00,#FFEE0000")
        assertEquals(0xFFEE0000.toInt(), day.highlightColor)
        // Here the third colour, 0xFF303030, is expected to be passed over and the theme highlight
        // kept.
        val nearTextColour = editText("persist.theme.system_colors" to "#FF000000,#FF00AA00,#FF303030")
        assertEquals(themeHighlight, nearTextColour.highlightColor)

        // The night qualifier applies to later inflations; the night field expects the second
        // colour, 0xFF00AA00.
        RuntimeEnvironment.setQualifiers("+night")
        val night = editText("persist.theme.system_colors" to "#FF000000,#FF00AA00,#FFEE0000")
        assertEquals(0xFF00AA00.toInt(), night.highlightColor)

        // Under version 13.0, the highlight is expected from primary_color instead of the colour
        // list.
        val rom13 = editText("ro.os.version" to "13.0", "persist.theme.primary_color" to "#FF0055FF")
        assertEquals(0xFF0055FF.toInt(), rom13.highlightColor)
    }

    @Test
    fun configurationChangeRestoresOnlyWhatTheAppDidNotSet() {
        val untouched = editText()
        val xmlBackground = untouched.background
        // The hint colour set to red here is expected back at the XML hint colour after the
        // change. The background is expected to be a new object.
        untouched.setHintTextColor(Color.RED)
        // Dispatching an unchanged copy of the configuration is enough to run the widget's
        // configuration handling.
        untouched.dispatchConfigurationChanged(Configuration(activity.resources.configuration))
        assertNotSame(xmlBackground, untouched.background)
        assertEquals(activity.getColor(R.color.text_secondary), untouched.currentHintTextColor)

        val changed = editText()
        val background = ColorDrawable(Color.BLUE)
        // An app-set background and text colour are expected to survive: the same drawable object
        // and green text.
        changed.background = background
        changed.setTextColor(Color.GREEN)
        changed.dispatchConfigurationChanged(Configuration(activity.resources.configuration))
        assertSame(background, changed.background)
        assertEquals(Color.GREEN, changed.currentTextColor)

        // an XML highlight comes back as its colour where the system colour is too near the text
        ShadowSystemProperties.override("persist.theme.follow_system_color", "true")
        ShadowSystemProperties.override("ro.os.version", "14.0")
        ShadowSystemProperties.override("persist.theme.system_colors", "#FF000000,#FF00AA00,#FF303030")
        // Unlike editText(), this field is neither added to the activity nor idled before the
        // change; the overrides above stay in force.
        val highlighted = VEditText(activity, Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.textColor, "@color/text_primary")
            .addAttribute(android.R.attr.textColorHighlight, "@color/text_secondary").build())
        highlighted.dispatchConfigurationChanged(Configuration(activity.resources.configuration))
        assertEquals(activity.getColor(R.color.text_secondary), highlighted.highlightColor)
    }
}
