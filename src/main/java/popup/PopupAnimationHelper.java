package popup;

import android.content.Context;
import android.widget.ListPopupWindow;
import android.widget.ListView;

/**
 * The popup list's overscroll animation, in the popup's accent colour.
 */
public class PopupAnimationHelper {
    private final ListPopupWindow window;

    /** The list exists once the popup shows, so the colour takes effect with updateColor. */
    public PopupAnimationHelper(ListPopupWindow window, Context context, int color) {
        this.window = window;
    }

    public void updateColor(int color) {
        ListView listView = window.getListView();
        if (listView != null) {
            listView.setEdgeEffectColor(color);
        }
    }
}
