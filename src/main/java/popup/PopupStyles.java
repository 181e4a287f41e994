package popup;

import com.vivo.demoswitch.R;

/**
 * The popup's style and its show animations, named by where the popup opens from the anchor.
 */
public class PopupStyles {
    public static final int defaultStyle = R.style.VListPopupWindow;
    public static final int animationBelowCenter = R.style.PopupAnimation_BelowCenter;
    public static final int animationAboveCenter = R.style.PopupAnimation_AboveCenter;
    public static final int animationBelowLeft = R.style.PopupAnimation_BelowLeft;
    public static final int animationAboveLeft = R.style.PopupAnimation_AboveLeft;
    public static final int animationBelowRight = R.style.PopupAnimation_BelowRight;
    public static final int animationAboveRight = R.style.PopupAnimation_AboveRight;
}
