/*
 * Resource id of the drawable for the popup list's scrollbar thumb.
 */
package popup;

import com.vivo.demoswitch.R;

public class PopupDrawables {
    public static final int scrollbarThumb = R.drawable.popup_scrollbar_thumb;
}
