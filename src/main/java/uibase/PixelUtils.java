/*
 * Converts dp to pixels with the system density, rounded: 4 dp at 2.75 gives 11.
 */
package uibase;

import android.content.res.Resources;

public class PixelUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
