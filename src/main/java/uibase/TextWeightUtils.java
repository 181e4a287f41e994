package uibase;

import android.graphics.Typeface;
import android.widget.TextView;

public class TextWeightUtils {
    /**
     * Weight on a scale of 1..100, where 40 is regular and 70 bold (a tenth of the font weight).
     */
    public static void applyWeight(TextView view, int weight) {
        view.setTypeface(Typeface.create(view.getTypeface(), Math.min(1000, weight * 10), false));
    }
}
