/*
 * Names the popup's colour resource ids in one place; each is a resource id, not a colour, and is
 * resolved to a colour through a Context.
 */
package popup;

import com.vivo.demoswitch.R;

public class PopupColors {
    public static final int dividerColor = R.color.popup_divider;
    public static final int itemPressedColor = R.color.popup_item_pressed;
    public static final int itemPressedColorDefault = R.color.popup_item_pressed_default;
    public static final int itemTextColorGlobal = R.color.popup_item_text_global;
    public static final int popupBackgroundColor = R.color.popup_background;
    public static final int shadowColor = R.color.popup_shadow;
    public static final int menuTextColor = R.color.popup_menu_text;
}
