package uibase;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemProperties;

import utils.NightModeUtils;

/**
 * The system's theme values: OS version, system colours, corner (fillet) level, and whether
 * widgets follow them. All are system properties with plain defaults when absent.
 */
public class ThemeUtils {
    static final String PROP_OS_VERSION = "ro.os.version";
    static final String PROP_FOLLOW_COLOR = "persist.theme.follow_system_color";
    static final String PROP_FOLLOW_FILLET = "persist.theme.follow_system_fillet";
    static final String PROP_FILLET_LEVEL = "persist.theme.fillet_level";
    static final String PROP_PRIMARY_COLOR = "persist.theme.primary_color";
    /** Comma-separated #AARRGGBB list, OS 14 and later. */
    static final String PROP_SYSTEM_COLORS = "persist.theme.system_colors";

    public interface SystemColorCallback {
        void setViewDefaultColor();

        void setSystemColorByDayModeRom14(int[] systemColors);

        void setSystemColorNightModeRom14(int[] systemColors);

        void setSystemColorRom13AndLess(float osVersion);
    }

    public static void applySystemColor(Context context, boolean followSystemColor, SystemColorCallback callback) {
        applySystemColor(followSystemColor, NightModeUtils.isNightMode(context), callback);
    }

    /**
     * The default colour when not following the system; else by OS version and day or night. An
     * OS 14 system without its colour list gives the default colour too.
     */
    public static void applySystemColor(boolean followSystemColor, boolean night, SystemColorCallback callback) {
        float osVersion = getOsVersion();
        int[] systemColors = getSystemColors();
        if (!followSystemColor || (osVersion >= 14f && systemColors.length < 3)) {
            callback.setViewDefaultColor();
        } else if (osVersion < 14f) {
            callback.setSystemColorRom13AndLess(osVersion);
        } else if (night) {
            callback.setSystemColorNightModeRom14(systemColors);
        } else {
            callback.setSystemColorByDayModeRom14(systemColors);
        }
    }

    /**
     * 0..3, 1 when absent or out of range.
     */
    public static int getSystemFilletLevel() {
        int level = SystemProperties.getInt(PROP_FILLET_LEVEL, 1);
        return level < 0 || level > 3 ? 1 : level;
    }

    public static boolean isFollowSystemFillet() {
        return SystemProperties.getBoolean(PROP_FOLLOW_FILLET, false);
    }

    public static boolean isFollowSystemColor() {
        return SystemProperties.getBoolean(PROP_FOLLOW_COLOR, false);
    }

    /**
     * The context theme's accent colour.
     */
    public static int getThemeMainColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /**
     * -1 when the system has none.
     */
    public static int getSystemPrimaryColor() {
        return getColorProperty(PROP_PRIMARY_COLOR, -1);
    }

    /**
     * A colour that the system keeps under key, as #RRGGBB or #AARRGGBB; def when absent or
     * unreadable.
     */
    public static int getColorProperty(String key, int def) {
        String value = SystemProperties.get(key, "");
        try {
            return value.isEmpty() ? def : android.graphics.Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    static float getOsVersion() {
        try {
            return Float.parseFloat(SystemProperties.get(PROP_OS_VERSION, "0"));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    static int[] getSystemColors() {
        String value = SystemProperties.get(PROP_SYSTEM_COLORS, "");
        if (value.isEmpty()) {
            return new int[0];
        }
        String[] parts = value.split(",");
        int[] colors = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                colors[i] = android.graphics.Color.parseColor(parts[i].trim());
            }
        } catch (IllegalArgumentException e) {
            return new int[0];
        }
        return colors;
    }
}
