/*
 * Tells whether the context's configuration lays views out right to left.
 */
package utils;

import android.content.Context;
import android.view.View;

public class RtlUtils {
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
