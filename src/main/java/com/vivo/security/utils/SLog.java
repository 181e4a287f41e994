/*
 * Static pass-throughs to the platform log at warn and error level, tag and message unchanged.
 */
package com.vivo.security.utils;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log.
 */
public class SLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
