package utils;

import android.content.Context;
import android.os.SystemProperties;

/**
 * The popup's side of the system colours; the reads stand in uibase.ThemeUtils.
 */
public class SystemColorUtils {
    static final String PROP_NIGHT_MODE_COMPAT = "persist.theme.night_mode_compat";

    /** The default style is applyStyle. */
    public interface SystemColorListener extends uibase.ThemeUtils.SystemColorCallback {
        void applyStyle();

        @Override
        default void setViewDefaultColor() {
            applyStyle();
        }
    }

    /**
     * As uibase.ThemeUtils.applySystemColor, following the system colour when the system says so;
     * night colours only with nightModeCompat.
     */
    public static void applySystemColor(Context context, boolean nightModeCompat, SystemColorListener listener) {
        uibase.ThemeUtils.applySystemColor(isUseSystemColor(),
                nightModeCompat && NightModeUtils.isNightMode(context), listener);
    }

    public static int getSystemPrimaryColor() {
        return uibase.ThemeUtils.getSystemPrimaryColor();
    }

    public static boolean isUseSystemColor() {
        return uibase.ThemeUtils.isFollowSystemColor();
    }

    /** Whether the popup takes night colours in night mode; on when absent. */
    public static boolean isNightModeCompat() {
        return SystemProperties.getBoolean(PROP_NIGHT_MODE_COMPAT, true);
    }

    /** A colour that the global theme sets under key; def when none. */
    public static int getGlobalColor(Context context, String key, int def) {
        return uibase.ThemeUtils.getColorProperty(key, def);
    }

    public static int getDefaultThemeColor(Context context) {
        return uibase.ThemeUtils.getThemeMainColor(context);
    }

    /** One of the four ids by the system's fillet level; level 1 when not following it. */
    public static int getRadiusByLevel(int level0, int level1, int level2, int level3) {
        int level = uibase.ThemeUtils.isFollowSystemFillet() ? uibase.ThemeUtils.getSystemFilletLevel() : 1;
        return new int[]{level0, level1, level2, level3}[level];
    }
}
