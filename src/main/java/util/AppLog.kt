/*
 * Forwards tagged messages to android.util.Log at info, debug or error level. The long names are
 * aliases: log and debug call d, info calls i, and error calls e.
 */
package util

import android.util.Log

/**
 * The app's log, over android.util.Log.
 */
object AppLog {
    @JvmStatic
    fun log(tag: String, msg: String) = d(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) = d(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = i(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) = e(tag, msg)
}
