/*
 * Builds a DisplayState snapshot from the context's current configuration; it does not follow
 * later changes.
 */
package responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

public class DisplayStateHelper {
    /**
     * From the current configuration: a pad from 600 dp on, else a phone.
     */
    public static DisplayState getDisplayState(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // smallestScreenWidthDp ignores rotation, so a 411 dp phone stays PHONE in landscape,
        // while the orientation goes into status.
        int windowType = config.smallestScreenWidthDp >= 600
                ? DisplayState.WINDOW_TYPE_PAD : DisplayState.WINDOW_TYPE_PHONE;
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        return new DisplayState(windowType, windowManager.getDefaultDisplay(), config.orientation);
    }
}
