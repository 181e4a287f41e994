package utils;

import android.content.Context;
import android.os.SystemProperties;

/**
 * The global theme: a theme package whose colours replace the widgets' own.
 */
public class ThemeUtils {
    static final String PROP_GLOBAL_THEME = "persist.theme.global_theme";
    /** The package whose resources the global theme brings. */
    static final String GLOBAL_THEME_PACKAGE = "vivo";

    public static boolean isGlobalThemeEnabled(Context context) {
        return SystemProperties.getBoolean(PROP_GLOBAL_THEME, false);
    }

    /** The global theme's colour name when it is on and has it, else defaultId. */
    public static int getThemeColorId(Context context, int defaultId, boolean globalTheme, String name) {
        return globalTheme ? getGlobalIdentifier(context, defaultId, true, name, "color", GLOBAL_THEME_PACKAGE) : defaultId;
    }

    /** The id of name in the package; when absent, defaultId if useDefault, else 0. */
    public static int getGlobalIdentifier(Context context, int defaultId, boolean useDefault, String name,
                                          String type, String packageName) {
        int id = context.getResources().getIdentifier(name, type, packageName);
        return id != 0 ? id : (useDefault ? defaultId : 0);
    }
}
