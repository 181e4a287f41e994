package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TextStyleUtils {
    /** style is a Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC). */
    public static void setTextStyle(Context context, TextView view, int style) {
        view.setTypeface(Typeface.create(view.getTypeface(), style));
    }
}
