package util

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.SystemProperties
import android.provider.Settings
import android.telephony.TelephonyManager

/**
 * The device-side state: model, sales region, IMEI, the demo/guide mode switch and the device
 * flags that the system sets.
 */
@SuppressLint("StaticFieldLeak")
object DeviceInfo {
    private const val TAG = "DeviceInfo"

    /** Settings.Global key of the mode; it survives the reboot that follows each switch. */
    const val MODE_KEY = "demo_switch_mode"
    const val MODE_NONE = 0
    const val MODE_DEMO = 1
    const val MODE_GUIDE = 2

    private const val PROP_SALES_REGION = "ro.product.sales_region"
    private const val PROP_LOCK_PASSWORD_ALLOWED = "persist.demoswitch.lock_password_allowed"
    private const val PROP_FIRST_PWD_TYPE = "ro.demoswitch.first_pwd_type"
    private const val PROP_SECOND_PWD_TYPE = "ro.demoswitch.second_pwd_type"
    private const val PROP_DAYS_CHECK = "persist.demoswitch.days_check"

    private lateinit var context: Context

    fun setup(context: Context) {
        this.context = context.applicationContext
    }

    fun getModelName(): String = Build.MODEL

    fun getProductArea(): String = SystemProperties.get(PROP_SALES_REGION, "CN")

    /** "" when the IMEI can't be read or reading it is not allowed. */
    fun getIMEI(context: Context?): String = try {
        val telephonyManager = (context ?: this.context).getSystemService(TelephonyManager::class.java)
        telephonyManager.imei ?: ""
    } catch (e: SecurityException) {
        AppLog.e(TAG, "getIMEI not allowed: $e")
        ""
    }

    private fun getMode() = Settings.Global.getInt(context.contentResolver, MODE_KEY, MODE_NONE)

    /** Whether the device took the new mode. */
    private fun setMode(mode: Int): Boolean = try {
        Settings.Global.putInt(context.contentResolver, MODE_KEY, mode)
    } catch (e: SecurityException) {
        AppLog.e(TAG, "setMode $mode not allowed: $e")
        false
    }

    fun isInDemoMode() = getMode() == MODE_DEMO

    fun isInGuideMode() = getMode() == MODE_GUIDE

    fun openMode() = setMode(MODE_DEMO)

    fun closeMode() = setMode(MODE_NONE)

    /** Switches guide mode on; whether it is on now. */
    fun isGuideModeOpen(): Boolean {
        setMode(MODE_GUIDE)
        return isInGuideMode()
    }

    fun hasLockPassword(context: Context) =
        context.getSystemService(KeyguardManager::class.java).isDeviceSecure

    fun isLockPasswordAllowed(context: Context) = SystemProperties.getBoolean(PROP_LOCK_PASSWORD_ALLOWED, false)

    fun isFirstPwdTypeDevice() = SystemProperties.getBoolean(PROP_FIRST_PWD_TYPE, false)

    fun isSecondPwdTypeDevice() = SystemProperties.getBoolean(PROP_SECOND_PWD_TYPE, false)

    fun isDaysCheckEnabled() = SystemProperties.getBoolean(PROP_DAYS_CHECK, false)
}
