/*
 * Gives readable names to indices into the VEditText styleable array, for reading a TypedArray
 * obtained with STYLEABLE.
 */
package editres;

import com.vivo.demoswitch.R;

/**
 * The attributes that VEditText reads from XML (declare-styleable VEditText in res/values).
 */
public class EditTextAttrs {
    /**
     * Pass this to obtainStyledAttributes; the constants below are positions in the TypedArray it
     * returns.
     */
    public static final int[] STYLEABLE = R.styleable.VEditText;
    public static final int BACKGROUND = R.styleable.VEditText_android_background;
    public static final int TEXT_COLOR = R.styleable.VEditText_android_textColor;
    public static final int HINT_COLOR = R.styleable.VEditText_android_textColorHint;
    public static final int HIGHLIGHT_COLOR = R.styleable.VEditText_android_textColorHighlight;
    public static final int CURSOR_DRAWABLE = R.styleable.VEditText_android_textCursorDrawable;
    public static final int TEXT_WEIGHT = R.styleable.VEditText_textWeight;
}
