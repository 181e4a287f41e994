/*
 * Passes tagged messages to android.util.Log at debug, info, warning or error level. debug and
 * info are aliases that call d and i.
 */
package utils;

import android.util.Log;

/**
 * The widgets' log, over android.util.Log.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
