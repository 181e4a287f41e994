package tags;

import com.vivo.demoswitch.R;

/**
 * Tag keys on a popup's anchor view: its show and dismiss animators, and the popup's state.
 */
public class AnchorTags {
    public static final int showAnimator = R.id.anchor_show_animator;
    public static final int dismissAnimator = R.id.anchor_dismiss_animator;
    public static final int popupState = R.id.anchor_popup_state;
}
