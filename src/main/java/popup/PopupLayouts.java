package popup;

import com.vivo.demoswitch.R;

/**
 * Item layouts by position; the four share one layout, their margins are set by the adapter.
 */
public class PopupLayouts {
    public static final int itemFirst = R.layout.popup_item;
    public static final int itemMiddle = R.layout.popup_item;
    public static final int itemLast = R.layout.popup_item;
    public static final int itemSingle = R.layout.popup_item;
    public static final int itemContentIconLeft = R.layout.popup_item_content_icon_left;
}
