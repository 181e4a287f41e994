/*
 * Resource ids of views inside a popup item, used with findViewById on an inflated item; a lookup
 * finds a view only where the layout holding that id has been inflated, and otherwise returns
 * null.
 */
package popup;

import com.vivo.demoswitch.R;

/**
 * The views of a popup item (layout popup_item with popup_item_content_icon_left in it).
 */
public class PopupIds {
    public static final int itemContent = R.id.popup_item_content;
    public static final int divider = R.id.popup_divider;
    public static final int containerLayout = R.id.popup_container_layout;
    public static final int menuItemLayout = R.id.popup_menu_item_layout;
    public static final int menuItemText = R.id.popup_menu_item_text;
    public static final int menuItemIconStart = R.id.popup_menu_item_icon_start;
    public static final int menuItemIconEnd = R.id.popup_menu_item_icon_end;
    public static final int checkIcon = R.id.popup_check_icon;
    public static final int badge = R.id.popup_badge;
}
