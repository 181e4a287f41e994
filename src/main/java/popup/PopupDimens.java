/*
 * Resource ids of the popup's dimensions, read as pixels through a Context; PopupLayoutUtils reads
 * minWidth and maxWidth this way, and its edge margin lookup returns itemEdgeMargin whatever the
 * display state.
 */
package popup;

import com.vivo.demoswitch.R;

public class PopupDimens {
    public static final int itemPaddingStart = R.dimen.popup_item_padding_start;
    public static final int itemPaddingStartLandscape = R.dimen.popup_item_padding_start_landscape;
    public static final int itemPaddingEnd = R.dimen.popup_item_padding_end;
    public static final int itemPaddingEndWithDot = R.dimen.popup_item_padding_end_with_dot;
    public static final int itemEdgeMargin = R.dimen.popup_item_edge_margin;
    public static final int itemEdgeMarginLandscape = R.dimen.popup_item_edge_margin_landscape;
    public static final int itemEdgeMarginSingle = R.dimen.popup_item_edge_margin_single;
    public static final int shadowElevation = R.dimen.popup_shadow_elevation;
    /**
     * Corner radii by level, 0 through 3, one resource id each.
     */
    public static final int cornerRadiusLevel0 = R.dimen.popup_corner_radius_level0;
    public static final int cornerRadiusLevel1 = R.dimen.popup_corner_radius_level1;
    public static final int cornerRadiusLevel2 = R.dimen.popup_corner_radius_level2;
    public static final int cornerRadiusLevel3 = R.dimen.popup_corner_radius_level3;
    /**
     * Bounds of the list's width; PopupLayoutUtils returns them as pixel sizes.
     */
    public static final int minWidth = R.dimen.popup_min_width;
    public static final int maxWidth = R.dimen.popup_max_width;
}
