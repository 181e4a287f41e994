package preference

import android.content.Context
import android.content.pm.PackageManager
import startup.Bootstrap
import util.AppLog

/**
 * Reads values that another app keeps in its default shared preferences.
 */
object PreferenceHelper {
    private const val TAG = "PreferenceHelper"

    fun getInstance() = this

    /** The value of key in packageName's preferences; default when the package or key is absent. */
    fun getString(key: String, default: String, packageName: String): String = try {
        Bootstrap.context.createPackageContext(packageName, 0)
            .getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)
            .getString(key, default) ?: default
    } catch (e: PackageManager.NameNotFoundException) {
        AppLog.i(TAG, "$packageName not installed")
        default
    }
}
