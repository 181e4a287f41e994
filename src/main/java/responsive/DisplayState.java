package responsive;

import android.view.Display;

/**
 * The window the popup shows in: its type, display and status (the orientation).
 */
public class DisplayState {
    public static final int WINDOW_TYPE_PHONE = 1;
    public static final int WINDOW_TYPE_PAD = 4;

    public final int windowType;
    public final Display display;
    public final int status;

    public DisplayState(int windowType, Display display, int status) {
        this.windowType = windowType;
        this.display = display;
        this.status = status;
    }
}
