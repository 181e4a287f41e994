package popup;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import responsive.DisplayState;
import utils.ResUtils;

/**
 * Item layout and list size of the popup by display state.
 */
public class PopupLayoutUtils {
    /** Rows shown before the list scrolls; a half row shows that there is more. */
    private static final float VISIBLE_ITEMS = 7.5f;
    private static final float VISIBLE_ITEMS_LANDSCAPE_PHONE = 4.5f;

    /** Puts the content layout into the item's container. */
    public static void applyItemStyle(View item, int containerId, int layout) {
        ViewGroup container = item.findViewById(containerId);
        LayoutInflater.from(item.getContext()).inflate(layout, container, true);
    }

    public static int getItemEdgeMarginId(DisplayState state) {
        return PopupDimens.itemEdgeMargin;
    }

    public static float getVisibleItemCount(Context context, DisplayState state) {
        return state != null && state.windowType == DisplayState.WINDOW_TYPE_PHONE
                && state.status == Configuration.ORIENTATION_LANDSCAPE
                ? VISIBLE_ITEMS_LANDSCAPE_PHONE : VISIBLE_ITEMS;
    }

    public static int getMaxWidth(Context context, DisplayState state) {
        return ResUtils.getDimensionPixelSize(context, PopupDimens.maxWidth);
    }

    public static int getMinWidth(Context context, DisplayState state) {
        return ResUtils.getDimensionPixelSize(context, PopupDimens.minWidth);
    }

    public static int getMenuTextColorId(DisplayState state) {
        return PopupColors.menuTextColor;
    }

    /** The measured height, at most the screen's height less a margin above and below. */
    public static int getListHeight(Context context, float visibleItemCount, int measuredHeight, DisplayState state) {
        int available = context.getResources().getDisplayMetrics().heightPixels - 2 * ResUtils.dp2Px(4);
        return Math.min(measuredHeight, available);
    }
}
