package uibase;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableUtils {
    /**
     * A tinted, mutated copy of drawable, so views sharing it keep their tint; null stays null.
     */
    public static Drawable tint(Drawable drawable, ColorStateList tintList, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        Drawable copy = drawable.mutate();
        copy.setTintList(tintList);
        copy.setTintMode(mode);
        return copy;
    }
}
