/*
 * Checks a password with a remote service before turning demo or guide mode on or off, then
 * reboots the device. The submit button routes by purpose: guide-open and guide-info checks go to
 * checkPwdForGuideMode, which hands the password to DeclareActivity, and every other purpose goes
 * to checkAndSubmit. When no mode is on, checkAndSubmit confirms through a dialog and then calls
 * checkPwdDirect; when a mode is on, it runs a loose check and then a strict one tied to device
 * identity and a fresh curTime. Each failed check raises failCount, and reaching ten starts a lock
 * that is saved in SharedPreferences and counted down by onHandleMessage. Coroutines run on
 * MainScope and are cancelled in onDestroy.
 */
package com.vivo.demoswitch.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.os.PowerManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vivo.demoswitch.DemoSwitchApplication
import com.vivo.demoswitch.R
import com.vivo.demoswitch.view.TextButtonView
import dialog.ConfirmDialogBuilder
import demoswitch.http.RequestCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import util.AppLog
import util.DeviceInfo
import util.ResponseCode
import kotlin.coroutines.CoroutineContext

/**
 * Password check screen for switching demo or guide mode on and off. Ten failed checks lock input
 * for LOCK_DURATION, and the lock start time is stored in SharedPreferences so a new
 * instance keeps counting down.
 */
class VerifyActivity : BaseActivity(), CoroutineScope {

    companion object {
        private const val TAG = "VerifyActivity"
        /**
         * The only message code this screen handles; it marks one tick of the lock countdown.
         */
        private const val MSG_PASSWORD_WRONG = 0x01
        private const val MINUTE: Long = 60 * 1000L
        /**
         * 10 * 60000 = 600000 ms, so a lock lasts ten minutes from lastVerifyTime.
         */
        private const val LOCK_DURATION: Long = 10 * MINUTE
    }

    /**
     * launch bodies run on the main thread, so they can touch views; the network and device calls
     * are moved to Dispatchers.IO with async and awaited.
     */
    private val scope = MainScope()
    /**
     * Stored beside lastVerifyTime, so a new instance goes on counting. Never reset when the lock
     * expires, so every failure after the tenth locks again at once; a passed check clears it.
     */
    private var failCount = 0
        set(value) {
            field = value
            // Every assignment is written to preferences, including failCount++ and the reset to
            // 0, so the stored count always follows the field; apply() writes asynchronously.
            verifySp.edit().putInt("failCount", value).apply()
        }
    private lateinit var submitButton: TextButtonView
    /**
     * Set while the countdown runs. The TextWatcher reads it, so typing cannot re-enable submit
     * until onHandleMessage clears it.
     */
    private var locked = false
    /**
     * Epoch milliseconds when the current lock began. The default 0 read from preferences leaves
     * now - 0 far beyond LOCK_DURATION, so no lock is resumed.
     */
    private var lastVerifyTime: Long = 0

    private lateinit var passwordView: EditText
    private lateinit var passwordTipView: TextView
    private lateinit var deleteImageView: ImageView
    /**
     * Filled in onCreate and formatted with two string arguments, minutes then seconds.
     */
    private var lockMessageFormat: String? = null
    private lateinit var verifySp: SharedPreferences

    /**
     * Overwritten by each buildRequestParams call; the strict reply must echo this exact value,
     * which ties the reply to the most recent request.
     */
    private var curTime = ""

    /**
     * Replaced in onCreate by the intent extra; it picks the title, the button text, the routing
     * and the toast wording.
     */
    private var purpose: DemoGuideAction = DemoGuideAction.OPEN_DEMO_MODE

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * Handles the close-mode and open-demo purposes. With no mode on, it only checks whether the
     * device lock password blocks the switch; with a mode on, it runs the loose check and then the
     * strict one.
     */
    private fun checkAndSubmit() {
        // viewClickable is the real gate. It is false after a wrong answer or during a lock, and
        // only the TextWatcher turns it back on once the text is non-empty and nothing is locked.
        if (submitButton.viewClickable) {
            passwordTipView.visibility = View.GONE
            // No mode is on, so this branch leads toward opening a mode and sends no password
            // here.
            if (!DeviceInfo.isInDemoMode() && !DeviceInfo.isInGuideMode()) {
                launch {
                    val lockPasswordBlockedAsync = async(Dispatchers.IO) {
                        // Blocked only when a lock password exists and is not allowed; the tip
                        // dialog then offers Settings instead of going on.
                        DeviceInfo.hasLockPassword(applicationContext) && !DeviceInfo.isLockPasswordAllowed(applicationContext)
                    }
                    if (lockPasswordBlockedAsync.await()) {
                        showPasswordTipDialog()
                    } else {
                        showChangeToDemoDialog()
                    }
                }
            } else {
                launch {
                    // type "0" matches what buildRequestParams sends while a mode is on.
                    val postMap = LinkedHashMap<String, String>().also {
                        it["product"] = DeviceInfo.getModelName()
                        it["country"] = DeviceInfo.getProductArea()
                        it["pwd"] = passwordView.text.toString().trim()
                        it["type"] = "0"
                    }
                    val checkPwdAsync = async(Dispatchers.IO) {
                        RequestCenter.checkPwd(postMap)
                    }
                    val result = checkPwdAsync.await()
                    // A transport or server error only shows a toast and leaves failCount
                    // untouched.
                    if (ResponseCode.isError(result.code)) {
                        showErrorToast(result.code)
                    } else {
                        // A missing entity ends the check silently, with no count change and no
                        // message.
                        val pwdCheckInfo = result.entity ?: return@launch
                        // A reply for another product or country counts as a failure, just like a
                        // wrong password.
                        if (!pwdCheckInfo.result || pwdCheckInfo.product != DeviceInfo.getModelName()
                            || pwdCheckInfo.country != DeviceInfo.getProductArea()
                        ) {
                            // For example, the ninth failure stores 9 and shows the tip; the tenth
                            // stores 10 and starts the lock.
                            failCount++
                            if (failCount >= 10) {
                                // The start time is saved before the first tick so that a new
                                // instance created within ten minutes resumes the same lock.
                                verifySp.edit().putLong("lastVerifyTime", System.currentTimeMillis())
                                    .apply()
                                lastVerifyTime = System.currentTimeMillis()
                                locked = true
                                submitButton.viewClickable = false
                                // The first tick is sent at once, so the countdown text appears
                                // without waiting one second.
                                mHandler.sendEmptyMessage(MSG_PASSWORD_WRONG)
                            } else {
                                passwordTipView.setText(R.string.text_password_wrong)
                                passwordTipView.visibility = View.VISIBLE
                                // Submit stays off until the user edits the text, which blocks
                                // resending the same wrong password.
                                submitButton.viewClickable = false
                            }
                        } else {
                            // The strict check runs when the days condition is met or the device
                            // does not enforce it; otherwise a dialog lets the user go on through
                            // checkPwdDirect.
                            if (pwdCheckInfo.daysSatisfied || !DeviceInfo.isDaysCheckEnabled()) {
                                val checkPwdDirectAsync = async(Dispatchers.IO) {
                                    RequestCenter.verifyPwd(buildRequestParams())
                                }
                                val checkPwdInfo = checkPwdDirectAsync.await()
                                if (ResponseCode.isError(checkPwdInfo.code)) {
                                    showErrorToast(checkPwdInfo.code)
                                    return@launch
                                }
                                // The mode closes only when the strict check passes too.
                                val verifyInfo = checkPwdInfo.entity ?: return@launch
                                // Beyond product and country, the strict reply must match this
                                // device's IMEI and the curTime sent. A mismatch here shows the
                                // tip but does not raise failCount.
                                if (!verifyInfo.result || verifyInfo.product != DeviceInfo.getModelName()
                                    || verifyInfo.country != DeviceInfo.getProductArea()
                                    || verifyInfo.imei != DeviceInfo.getIMEI(applicationContext)
                                    || verifyInfo.curtime != curTime
                                ) {
                                    passwordTipView.setText(R.string.text_password_wrong)
                                    passwordTipView.visibility = View.VISIBLE
                                    submitButton.viewClickable = false
                                    return@launch
                                }
                                // closeMode() reports success as a Boolean; only success leads to
                                // a reboot.
                                if (DeviceInfo.closeMode()) {
                                    // Any other purpose falls back to the demo-mode success text.
                                    val toast = when (purpose) {
                                        DemoGuideAction.CLOSE_DEMO_MODE -> R.string.toast_close_demo_mode_success
                                        DemoGuideAction.CLOSE_GUIDE_MODE -> R.string.toast_close_guide_mode_success
                                        else -> R.string.toast_close_demo_mode_success
                                    }
                                    showToast(getString(toast))
                                    showLoading(true)
                                    // This path does not re-read the mode state between the
                                    // checks, so a close always follows a passed strict check.
                                    prepareReboot()
                                } else {
                                    val toast = when (purpose) {
                                        DemoGuideAction.CLOSE_DEMO_MODE -> R.string.toast_close_demo_mode_failed
                                        DemoGuideAction.CLOSE_GUIDE_MODE -> R.string.toast_close_guide_mode_failed
                                        else -> R.string.toast_close_guide_mode_failed
                                    }
                                    showToast(getString(toast))
                                }
                            } else {
                                showDaysSatisfiedDialog()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the strict check on its own and is reached only from the confirm dialogs. It ignores
     * viewClickable and decides between open and close from the mode state at the moment the reply
     * arrives.
     */
    private fun checkPwdDirect() {
        launch {
            val checkPwdDirectAsync = async(Dispatchers.IO) {
                RequestCenter.verifyPwd(buildRequestParams())
            }
            val checkPwdInfo = checkPwdDirectAsync.await()
            if (ResponseCode.isError(checkPwdInfo.code)) {
                showErrorToast(checkPwdInfo.code)
                return@launch
            }
            val pwdCheckInfo = checkPwdInfo.entity ?: return@launch
            // The same strict match as in checkAndSubmit, but here a mismatch counts toward the
            // lock.
            if (!pwdCheckInfo.result || pwdCheckInfo.product != DeviceInfo.getModelName()
                || pwdCheckInfo.country != DeviceInfo.getProductArea()
                || pwdCheckInfo.imei != DeviceInfo.getIMEI(applicationContext)
                || pwdCheckInfo.curtime != curTime
            ) {
                failCount++
                if (failCount >= 10) {
                    verifySp.edit().putLong("lastVerifyTime", System.currentTimeMillis()).apply()
                    lastVerifyTime = System.currentTimeMillis()
                    locked = true
                    submitButton.viewClickable = false
                    mHandler.sendEmptyMessage(MSG_PASSWORD_WRONG)
                } else {
                    passwordTipView.setText(R.string.text_password_wrong)
                    passwordTipView.visibility = View.VISIBLE
                    submitButton.viewClickable = false
                }
                return@launch
            }
            // The mode is read again after the await, so the action follows the current device
            // state rather than the purpose.
            if (DeviceInfo.isInDemoMode() || DeviceInfo.isInGuideMode()) {
                if (DeviceInfo.closeMode()) {
                    val toast = when (purpose) {
                        DemoGuideAction.CLOSE_DEMO_MODE -> R.string.toast_close_demo_mode_success
                        DemoGuideAction.CLOSE_GUIDE_MODE -> R.string.toast_close_guide_mode_success
                        else -> R.string.toast_close_demo_mode_success
                    }
                    showToast(getString(toast))
                    showLoading(true)
                    prepareReboot()
                } else {
                    val toast = when (purpose) {
                        DemoGuideAction.CLOSE_DEMO_MODE -> R.string.toast_close_demo_mode_failed
                        DemoGuideAction.CLOSE_GUIDE_MODE -> R.string.toast_close_guide_mode_failed
                        else -> R.string.toast_close_guide_mode_failed
                    }
                    showToast(getString(toast))
                }
            } else {
                if (DeviceInfo.openMode()) {
                    val toast = when (purpose) {
                        DemoGuideAction.OPEN_DEMO_MODE -> R.string.toast_open_demo_mode_success
                        DemoGuideAction.OPEN_GUIDE_MODE -> R.string.toast_open_guide_mode_success
                        else -> R.string.toast_open_demo_mode_success
                    }
                    showToast(getString(toast))
                    showLoading(true)
                    prepareReboot()
                } else {
                    val toast = when (purpose) {
                        DemoGuideAction.OPEN_DEMO_MODE -> R.string.toast_open_demo_mode_failed
                        DemoGuideAction.OPEN_GUIDE_MODE -> R.string.toast_open_guide_mode_failed
                        else -> R.string.toast_open_guide_mode_failed
                    }
                    showToast(getString(toast))
                }
            }
        }
    }

    /**
     * Handles guide-open and guide-info purposes with a single type "1" check. On success it moves
     * to DeclareActivity instead of switching anything here.
     */
    private fun checkPwdForGuideMode() {
        if (submitButton.viewClickable) {
            passwordTipView.visibility = View.GONE
            launch {
                val checkPwdAsync = async(Dispatchers.IO) {
                    // The map is built inside the IO block, so the password text is read when this
                    // block runs.
                    val postMap = LinkedHashMap<String, String>().also {
                        it["product"] = DeviceInfo.getModelName()
                        it["country"] = DeviceInfo.getProductArea()
                        it["pwd"] = passwordView.text.toString().trim()
                        it["type"] = "1"
                    }
                    RequestCenter.checkPwd(postMap)
                }

                val result = checkPwdAsync.await()

                if (ResponseCode.isError(result.code)) {
                    showErrorToast(result.code)
                    return@launch
                }
                val pwdCheckInfo = result.entity ?: return@launch
                // Success clears the fail count and does not finish this activity, so pressing
                // back returns here.
                if (pwdCheckInfo.result) {
                    failCount = 0
                    val intent = Intent(this@VerifyActivity, DeclareActivity::class.java)
                    // The onClick routing sends only these two purposes here, so exactly one
                    // declare_mode value is set.
                    if (purpose == DemoGuideAction.OPEN_GUIDE_MODE) {
                        intent.putExtra("declare_mode", SwitchModeAction.SWITCH_MODE)
                    }
                    if (purpose == DemoGuideAction.CHANGE_GUIDE_INFO) {
                        intent.putExtra("declare_mode", SwitchModeAction.CHANGE_INFO)
                    }
                    // The trimmed password is passed on under "pwd".
                    intent.putExtra("pwd", passwordView.text.toString().trim())
                    startActivity(intent)
                } else {
                    failCount++
                    if (failCount >= 10) {
                        verifySp.edit().putLong("lastVerifyTime", System.currentTimeMillis()).apply()
                        lastVerifyTime = System.currentTimeMillis()
                        locked = true
                        submitButton.viewClickable = false
                        mHandler.sendEmptyMessage(MSG_PASSWORD_WRONG)
                    } else {
                        passwordTipView.setText(R.string.text_password_wrong)
                        passwordTipView.visibility = View.VISIBLE
                        submitButton.viewClickable = false
                    }
                }
            }
        }
    }

    /**
     * Builds the strict-check parameters. type is "0" while demo or guide mode is on and "1"
     * otherwise. Each call also stamps curTime, so the caller must compare against curTime only
     * after this request.
     */
    private fun buildRequestParams(): Map<String, String> {
        val param = HashMap<String, String>()
        // The IMEI is read through the application instance, not this activity.
        param["imei"] = DeviceInfo.getIMEI(DemoSwitchApplication.getInstance())
        param["product"] = DeviceInfo.getModelName()
        param["country"] = DeviceInfo.getProductArea()
        param["pwd"] = passwordView.text.toString().trim()
        val isModeOn = DeviceInfo.isInDemoMode() || DeviceInfo.isInGuideMode()
        param["type"] = if (isModeOn) "0" else "1"
        // For example, a call at 1700000000000 ms sends curtime "1700000000000" and keeps that
        // same string for the reply check.
        curTime = System.currentTimeMillis().toString()
        param["curtime"] = curTime

        // The password is left out of the log
        AppLog.debug(TAG, "postParam = ${param - "pwd"}")
        return param
    }

    private fun openSettings() {
        // An explicit component opens the system Settings main screen.
        val settingsIntent = Intent()
        settingsIntent.setClassName("com.android.settings", "com.android.settings.Settings")
        startActivity(settingsIntent)
    }

    /**
     * The count is cleared first, so after the switch the next session starts with no failures.
     * The button is disabled in both ways so it cannot be pressed again during the wait.
     */
    private fun prepareReboot() {
        failCount = 0
        hideKeyboard(this)
        submitButton.viewClickable = false
        submitButton.isEnabled = false
        // The 5000 ms delay leaves time for the toast and the loading view to be seen; the task
        // runs on mHandler.
        mHandler.postDelayed({
            rebootDevice()
        }, 5 * 1000)
    }

    /**
     * PowerManager.reboot needs the REBOOT permission. Any exception, such as a SecurityException,
     * undoes the loading state and reports failure.
     */
    private fun rebootDevice() {
        try {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            powerManager.reboot("DemoModeSwitch")
        } catch (e: Exception) {
            AppLog.debug(TAG, e.toString())
            hideLoading()
            // isEnabled comes back, but viewClickable stays false until the password text changes.
            submitButton.isEnabled = true
            showToast(getString(R.string.toast_reboot_failed))
        }
    }

    /**
     * Clears the typed password when the screen turns off or system dialogs are dismissed.
     * SCREEN_ON is also received, but only logged.
     */
    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppLog.info(TAG, "event action=" + intent.action)
            val action = intent.action
            if (Intent.ACTION_SCREEN_OFF == action || Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                if (passwordView.text.isNotEmpty()) {
                    passwordView.setText("")
                }
            }
        }
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private fun registerScreenReceiver() {
        val screenFilter = IntentFilter()
        screenFilter.addAction(Intent.ACTION_SCREEN_ON)
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        ContextCompat.registerReceiver(this, screenReceiver, screenFilter, ContextCompat.RECEIVER_EXPORTED)
    }

    /**
     * Confirms before opening a mode; only the positive button runs checkPwdDirect.
     */
    private fun showChangeToDemoDialog() {
        ConfirmDialogBuilder(this).also {
            it.setCanceledOnTouchOutside(false)
            it.title(R.string.dialog_change_to_demo_tip_title)
                .negativeButton(R.string.dialog_change_to_demo_tip_negative) { dialog, _ -> dialog.dismiss() }
                .positiveButton(R.string.dialog_change_to_demo_tip_positive) { dialog, _ ->
                    checkPwdDirect()
                    dialog.dismiss()
                }
            it.message(R.string.dialog_change_to_demo_tip_content)
            it.show()
        }
    }

    /**
     * Guide mode is tested first, so its texts win if both flags are on. Either positive button
     * continues to checkPwdDirect.
     */
    private fun showDaysSatisfiedDialog() {
        ConfirmDialogBuilder(this).also {
            it.useWideLayout()
            it.setCanceledOnTouchOutside(false)
            if (DeviceInfo.isInGuideMode()) {
                it.title(R.string.dialog_days_satisfied_title)
                    .negativeButton(R.string.dialog_days_satisfied_negative_guide) { dialog, _ -> dialog.dismiss() }
                    .positiveButton(R.string.dialog_days_satisfied_positive_guide) { dialog, _ ->
                        checkPwdDirect()
                        dialog.dismiss()
                    }
                it.message(R.string.dialog_days_satisfied_content_guide)
            } else if (DeviceInfo.isInDemoMode()) {
                it.title(R.string.dialog_days_satisfied_title)
                    .negativeButton(R.string.dialog_days_satisfied_negative) { dialog, _ -> dialog.dismiss() }
                    .positiveButton(R.string.dialog_days_satisfied_positive) { dialog, _ ->
                        checkPwdDirect()
                        dialog.dismiss()
                    }
                it.message(R.string.dialog_days_satisfied_content)
            }
            it.show()
        }
    }

    /**
     * Shown when the device lock password blocks the switch; the positive button opens Settings so
     * the user can change it.
     */
    private fun showPasswordTipDialog() {
        val dialogBuilder = ConfirmDialogBuilder(this)
        dialogBuilder.setCanceledOnTouchOutside(false)
        dialogBuilder
            .title(R.string.dialog_password_tip_title)
            .message(R.string.dialog_password_tip_content)
            .negativeButton(R.string.dialog_password_tip_negative) { dialog, _ -> dialog.dismiss() }
            .positiveButton(R.string.dialog_password_tip_positive) { dialog, _ ->
                openSettings()
                dialog.dismiss()
            }.show()
    }

    private lateinit var demoViewStub: ViewStub

    /**
     * Countdown tick while locked. It reposts itself every 1000 ms until LOCK_DURATION has
     * passed since lastVerifyTime, then unlocks.
     */
    override fun onHandleMessage(message: Message) {
        AppLog.debug(TAG, "handleMessage=${message.what}")
        // Other message codes are only logged.
        if (message.what == MSG_PASSWORD_WRONG) {
            val currentTimeMillis = System.currentTimeMillis()
            // For example, with a lock started at T, a tick at T + 600000 or later unlocks and
            // stops reposting.
            if (currentTimeMillis - lastVerifyTime >= LOCK_DURATION) {
                passwordTipView.visibility = View.GONE
                passwordTipView.setText(R.string.text_password_wrong)
                locked = false
                // Setting the same trimmed text fires the TextWatcher, which now sees locked false
                // and may re-enable submit; the cursor then moves to the end.
                passwordView.setText(passwordView.text.toString().trim())
                passwordView.setSelection(passwordView.text.toString().length)
            } else {
                locked = true
                // For example, 125000 ms remaining gives totalSeconds 125, shown as 2 minutes and
                // 5 seconds.
                if (lastVerifyTime + LOCK_DURATION - currentTimeMillis > MINUTE) {
                    val totalSeconds: Long =
                        (lastVerifyTime + LOCK_DURATION - currentTimeMillis) / 1000
                    val minutes: Long = totalSeconds / 60
                    val seconds: Long = totalSeconds % 60
                    passwordTipView.text = String.format(lockMessageFormat!!, "" + minutes, "" + seconds)
                } else {
                    // For example, 45500 ms remaining gives 45 seconds, which also selects the
                    // plural form.
                    val seconds = ((lastVerifyTime + LOCK_DURATION - currentTimeMillis) / 1000 % 60).toInt()
                    passwordTipView.text = resources.getQuantityString(
                        R.plurals.text_password_wrong_many_time,
                        seconds, seconds
                    )
                }
                passwordTipView.visibility = View.VISIBLE
                // Ticks repost once per second until the unlock branch runs.
                mHandler.sendEmptyMessageDelayed(MSG_PASSWORD_WRONG, 1000)
            }
        }
    }

    /**
     * Views are looked up before the listeners that use them, preferences are read before the lock
     * is resumed, and the receiver is registered last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The translucent status flag is cleared and system bar backgrounds are enabled so the
        // white bar colors below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE

        AppLog.debug(TAG, "==onCreate==")
        setContentView(R.layout.activity_verify)

        // The extra is cast directly, so the caller must supply a DemoGuideAction under this key.
        purpose = intent.getSerializableExtra("verifyActivity_purpose") as DemoGuideAction
        demoViewStub = findViewById(R.id.viewstub_demo)
        lockMessageFormat = getString(R.string.text_password_wrong_many_time_with_minute)
        passwordView = findViewById(R.id.password_edit_text)
        passwordView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Submit is active only for non-empty trimmed text and no lock. The listener uses
                // views assigned further down, which is fine because it fires only on text changes
                // after onCreate.
                submitButton.viewClickable = passwordView.text != null &&
                    !passwordView.text.toString().trim().isEmpty() && !locked
                deleteImageView.visibility =
                    if (TextUtils.isEmpty(passwordView.text.toString().trim())) View.GONE else View.VISIBLE
                passwordTipView.visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        passwordTipView = findViewById(R.id.password_edit_tip)
        submitButton = findViewById(R.id.button_verify)
        // Guide-open and guide-info go to the guide check; every other purpose goes to
        // checkAndSubmit.
        submitButton.setOnClickListener {
            if (purpose == DemoGuideAction.OPEN_GUIDE_MODE
                || purpose == DemoGuideAction.CHANGE_GUIDE_INFO
            ) {
                checkPwdForGuideMode()
            } else {
                checkAndSubmit()
            }
        }
        // Submit starts inactive until the user types something.
        submitButton.viewClickable = false

        deleteImageView = findViewById(R.id.img_delete)
        deleteImageView.setOnClickListener {
            if (passwordView.text.toString().isNotEmpty()) {
                passwordView.setText("")
            }
            passwordTipView.visibility = View.GONE
        }

        val titleView: TextView = findViewById(R.id.text_title)
        titleView.setText(when (purpose) {
            DemoGuideAction.OPEN_DEMO_MODE -> R.string.title_open_demo_mode
            DemoGuideAction.CLOSE_DEMO_MODE -> R.string.title_close_demo_mode
            DemoGuideAction.OPEN_GUIDE_MODE -> R.string.title_open_guide_mode
            DemoGuideAction.CLOSE_GUIDE_MODE -> R.string.title_close_guide_mode
            DemoGuideAction.CHANGE_GUIDE_INFO -> R.string.change_guide_info
            else -> R.string.title_close_demo_mode
        })

        submitButton.setText(
            when (purpose) {
                DemoGuideAction.OPEN_DEMO_MODE -> R.string.button_text_open
                DemoGuideAction.CLOSE_DEMO_MODE, DemoGuideAction.CLOSE_GUIDE_MODE -> R.string.button_text_close
                DemoGuideAction.OPEN_GUIDE_MODE, DemoGuideAction.CHANGE_GUIDE_INFO -> R.string.button_text_check
                else -> R.string.button_text_open
            }
        )
        verifySp = getSharedPreferences("DemoModeSwitchSP", Context.MODE_PRIVATE)
        // verifySp must be assigned first, because this assignment goes through the setter and
        // writes the same value back.
        failCount = verifySp.getInt("failCount", 0)
        lastVerifyTime = verifySp.getLong("lastVerifyTime", 0L)
        // For example, a lock started three minutes ago resumes with seven minutes left; an
        // expired lock leaves failCount as stored.
        if (System.currentTimeMillis() - lastVerifyTime < LOCK_DURATION) {
            locked = true
            mHandler.sendEmptyMessage(MSG_PASSWORD_WRONG)
        }
        registerScreenReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.debug(TAG, "==onDestroy==")
        // Matches the registration in onCreate.
        unregisterReceiver(screenReceiver)
        // A check still running must not switch the mode or touch the views after this.
        scope.cancel()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The password is cleared on every return to the screen. The TextWatcher then turns submit
        // off and hides the tip.
        if (!TextUtils.isEmpty(passwordView.text.toString().trim())) {
            passwordView.setText("")
        }
    }
}
