package utils;

import android.util.TypedValue;
import android.widget.TextView;

public class TextSizeUtils {
    /** The largest menu text, in dp, whatever the font scale. */
    private static final int MAX_TEXT_SIZE_DP = 22;

    public static void limitTextSize(TextView view) {
        float max = ResUtils.dp2Px(MAX_TEXT_SIZE_DP);
        if (view.getTextSize() > max) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, max);
        }
    }
}
