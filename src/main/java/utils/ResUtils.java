/*
 * Thin reads of colours, colour lists, dimensions and drawables from a context, a dp-to-pixel step
 * through PixelUtils, and alpha replacement on packed ARGB ints.
 */
package utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import uibase.PixelUtils;

public class ResUtils {
    public static int dp2Px(int dp) {
        return PixelUtils.dpToPx(dp);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }

    public static int getDimensionPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    /** color with its alpha replaced (0..255). */
    public static int applyAlpha(int color, int alpha) {
        // Keeps red, green and blue and swaps only alpha; for example, applyAlpha(0xFF336699, 128)
        // gives 0x80336699.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
