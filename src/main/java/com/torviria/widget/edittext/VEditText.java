/*
 * An EditText that tints its cursor, selection handles and highlight with a system or theme color,
 * and rounds a GradientDrawable background to a corner-radius level. The constructors load XML
 * styles into EditTextStyleHelper and then post a pass 100 ms later that sets the radius and asks
 * ThemeUtils for colors. Those colors come back through the SystemColorCallback methods. The
 * overridden setters mark style slots as app-set, so a configuration change reapplies only the XML
 * styles the app left alone before it redoes radius and colors.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

import uibase.DrawableUtils;
import uibase.PixelUtils;
import uibase.ThemeUtils;
import utils.LogUtils;
import utils.ReflectionUtils;

public class VEditText extends EditText implements ThemeUtils.SystemColorCallback {
    /**
     * Java runs this initializer only after the super constructor returns, so setters that
     * EditText calls during construction see null here; that is why each override checks for null.
     */
    private final EditTextStyleHelper styleHelper = new EditTextStyleHelper(this);

    public VEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        styleHelper.loadAttributes(context, attrs, 0);
        this.context = context;
        initStyle();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (styleHelper != null) {
            styleHelper.markTextColorChanged();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (styleHelper != null) {
            styleHelper.markTextColorChanged();
        }
    }

    /**
     * Calls the superclass directly, so a theme-driven highlight does not mark the highlight slot
     * as app-set.
     */
    private void applyHighlightColor(int color) {
        super.setHighlightColor(color);
    }

    private void applySystemColor() {
        ThemeUtils.applySystemColor(context, followSystemColor, this);
    }

    /**
     * When the view does not follow the system, level 1 gives the 8 dp default radius.
     */
    private void updateFillet() {
        if (followSystemFillet) {
            setFillet(ThemeUtils.getSystemFilletLevel());
        } else {
            setFillet(1);
        }
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        styleHelper.loadAttributes(context, attrs, defStyleAttr);
        this.context = context;
        initStyle();
    }

    private void initStyle() {
        LogUtils.debug("vedittext_4.1.0.3", "init");
        ReflectionUtils.setNightMode(this, 0);
        followSystemFillet = ThemeUtils.isFollowSystemFillet();
        followSystemColor = ThemeUtils.isFollowSystemColor();

        // Runs from the view's message queue, so it comes after construction and after any setters
        // called right after it on the same thread.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateFillet();
                applySystemColor();
            }
        }, 100);
    }

    /**
     * Treats two colors as similar when their RGB Euclidean distance is at most 50, ignoring
     * alpha: 0xFF0000 and 0xE01E00 differ by 31, 30 and 0, a distance of about 43.1, so they count
     * as similar.
     */
    private boolean colorsSimilar(int color1, int color2) {
        final double threshold = 50.0;
        int r1 = android.graphics.Color.red(color1);
        int g1 = android.graphics.Color.green(color1);
        int b1 = android.graphics.Color.blue(color1);
        int r2 = android.graphics.Color.red(color2);
        int g2 = android.graphics.Color.green(color2);
        int b2 = android.graphics.Color.blue(color2);
        double distance = Math.sqrt(Math.pow(r2 - r1, 2) + Math.pow(g2 - g1, 2) + Math.pow(b2 - b1, 2));
        return  distance <= threshold;
    }

    private void applyCursorTint(ColorStateList tintList, PorterDuff.Mode tintMode) {
        // Re-tints only when the default color differs from the last one applied; a null list
        // always re-tints and records -1.
        if (tintList == null || tintList.getDefaultColor() != lastTintColor) {
            Drawable cursor = getTextCursorDrawable();
            cursor = DrawableUtils.tint(cursor, tintList, tintMode);
            // Going through the overridden setter marks the cursor slot as changed, so
            // applyPendingStyles no longer reapplies the XML cursor afterwards.
            setTextCursorDrawable(cursor);
            lastTintColor = tintList == null ? -1 : tintList.getDefaultColor();
        }
    }

    /**
     * tintList must be non-null. respectUserHighlight is true only from setViewDefaultColor, and only
     * then does a highlight set by the app win.
     */
    private void applyHighlightTint(ColorStateList tintList, PorterDuff.Mode tintMode, boolean respectUserHighlight) {
        applyCursorTint(tintList, tintMode);
        // When the tint is within distance 50 of the current text color, the highlight is left
        // unchanged; the cursor and handles are still tinted.
        if (colorsSimilar(tintList.getDefaultColor(), getCurrentTextColor())) {
            LogUtils.info("vedittext_4.1.0.3", "setEditTextStyle(), highlight similar to textColor, highlight:" + Integer.toHexString(tintList.getDefaultColor()) + ", textColor:" + Integer.toHexString(getCurrentTextColor()));
        } else {
            if (respectUserHighlight && styleHelper.isHighlightUserSet()) {
                LogUtils.info("vedittext_4.1.0.3", "setEditTextStyle(), highlight color is set by user!");
            } else {
                applyHighlightColor(tintList.getDefaultColor());
            }
        }
        applySelectHandleTint(tintList, tintMode);
    }

    private void applySelectHandleTint(ColorStateList tintList, PorterDuff.Mode tintMode) {
        Drawable leftHandle = getTextSelectHandleLeft();
        Drawable rightHandle = getTextSelectHandleRight();
        Drawable middleHandle = getTextSelectHandle();

        if (leftHandle != null) {
            leftHandle = DrawableUtils.tint(leftHandle, tintList, tintMode);
            setTextSelectHandleLeft(leftHandle);
        }

        if (rightHandle != null) {
            rightHandle = DrawableUtils.tint(rightHandle, tintList, tintMode);
            setTextSelectHandleRight(rightHandle);
        }

        if (middleHandle != null) {
            middleHandle = DrawableUtils.tint(middleHandle, tintList, tintMode);
            setTextSelectHandle(middleHandle);
        }
    }

    private void setFillet(int level) {
        float radius;
        // Levels 0, 1, 2 and 3 map to 3, 8, 11 and 15 dp; any other level falls back to 8 dp, as
        // level 1 does.
        switch (level) {
            case 0:
                radius = PixelUtils.dpToPx(3);
                break;
            case 1:
            default:
                radius = PixelUtils.dpToPx(8);
                break;
            case 2:
                radius = PixelUtils.dpToPx(11);
                break;
            case 3:
                radius = PixelUtils.dpToPx(15);
                break;
        }
        // Only a GradientDrawable background is rounded; other backgrounds are left untouched.
        if (getBackground() instanceof GradientDrawable) {
            GradientDrawable backgroundDrawable = (GradientDrawable) getBackground();
            backgroundDrawable.setCornerRadius(radius);
            backgroundDrawable.invalidateSelf();
        }
    }

    @Override
    public void setViewDefaultColor() {
        // Applies the theme main color only while defaultTint is null, and this is the one path
        // that lets an app-set highlight win.
        if (defaultTint == null) {
            applyHighlightTint(ColorStateList.valueOf(ThemeUtils.getThemeMainColor(context)), PorterDuff.Mode.SRC_IN, true);
        }
    }

    private Context context;
    private int lastTintColor;
    private ColorStateList defaultTint;



    private boolean followSystemFillet;
    private boolean followSystemColor;

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // XML styles are reapplied first, so the radius and the text-color comparison work on the
        // refreshed background and text color.
        styleHelper.applyPendingStyles();
        updateFillet();
        applySystemColor();
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (styleHelper != null) {
            styleHelper.markBackgroundChanged();
        }
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        // Reapplies only on an actual change, so repeated calls with the same value do nothing.
        if (this.followSystemColor != followSystemColor) {
            this.followSystemColor = followSystemColor;
            applySystemColor();
        }
    }

    public void setFollowSystemFillet(boolean followSystemFillet) {
        if (this.followSystemFillet != followSystemFillet) {
            this.followSystemFillet = followSystemFillet;
            updateFillet();
        }
    }

    @Override
    public void setHighlightColor(int color) {
        applyHighlightColor(color);
        if (styleHelper != null) {
            styleHelper.markHighlightChanged();
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        // Expects at least three entries; day mode uses the third.
        applyHighlightTint(ColorStateList.valueOf(systemColors[2]), PorterDuff.Mode.SRC_IN, false);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {
        // Night mode uses the second entry, so at least two are needed.
        applyHighlightTint(ColorStateList.valueOf(systemColors[1]), PorterDuff.Mode.SRC_IN, false);
    }



    @Override
    public void setSystemColorRom13AndLess(float v) {
        int systemColor = ThemeUtils.getSystemPrimaryColor();
        // A value of -1 from getSystemPrimaryColor means no color, and the tint is skipped.
        if (systemColor != -1) {
            applyHighlightTint(ColorStateList.valueOf(systemColor), PorterDuff.Mode.SRC_IN, false);
        }
    }

    @Override
    public void setTextCursorDrawable(Drawable textCursorDrawable) {
        super.setTextCursorDrawable(textCursorDrawable);
        if (styleHelper != null) {
            styleHelper.markCursorChanged();
        }
    }
}
