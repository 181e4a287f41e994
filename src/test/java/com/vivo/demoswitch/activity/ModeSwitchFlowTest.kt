package com.vivo.demoswitch.activity

import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torviria.widget.popup.VListPopupWindow
import com.vivo.demoswitch.R
import com.vivo.demoswitch.TestSupport
import com.vivo.demoswitch.TestSupport.waitUntil
import demoswitch.http.HttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import util.DeviceInfo

/** The jobs that talk to the server, from the screens, against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner::class)
class ModeSwitchFlowTest {
    /**
     * The application context that the helpers use for strings, system services and their shadows.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // startServer returns at once when the port already answers, so calling it before every
        // test starts one server per run.
        TestSupport.startServer()
        // This grants the phone-state permissions and sets the default IMEI. Tests that need a
        // different device record call setImei again with their own value.
        TestSupport.setImei()
    }

    /**
     * Takes the intent that an earlier screen started, so VerifyActivity gets exactly the extras
     * it would get on a device.
     */
    private fun verify(intent: Intent): VerifyActivity =
        Robolectric.buildActivity(VerifyActivity::class.java, intent).setup().get()

    private fun verify(purpose: DemoGuideAction) = verify(Intent().putExtra("verifyActivity_purpose", purpose))

    /**
     * The click only starts the check. Its outcome arrives later on the main looper, so callers
     * follow this with a wait.
     */
    private fun VerifyActivity.submit(password: String) {
        findViewById<EditText>(R.id.password_edit_text).setText(password)
        findViewById<View>(R.id.button_verify).performClick()
    }

    /** The newest dialog once it shows, after the one given. */
    private fun nextDialog(before: AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()): AlertDialog {
        // The default for before is read when nextDialog is called, which is after the submit.
        // This works because the dialog only appears once waitUntil runs the looper.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it != before && it.isShowing } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * AlertDialog has no getter for its title, so the title is read from the shadow.
     */
    private fun AlertDialog.title() = shadowOf(this).title.toString()

    /**
     * Only the latest toast counts, so an earlier toast with other text keeps the wait going.
     */
    private fun waitForToast(id: Int) = waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(id) }

    private fun waitForReboot() {
        val power = shadowOf(app.getSystemService(PowerManager::class.java))
        // The shadow records each reason passed to PowerManager.reboot. The flow is done once the
        // reason DemoModeSwitch appears.
        waitUntil { power.rebootReasons.contains("DemoModeSwitch") }
    }

    private fun declare(verify: VerifyActivity): DeclareActivity {
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity call below
        // still gets it.
        waitUntil { shadowOf(verify).peekNextStartedActivity() != null }
        val intent = shadowOf(verify).nextStartedActivity
        assertEquals(DeclareActivity::class.java.name, intent.component!!.className)
        // The declare screen receives the verified password as its pwd extra.
        assertEquals("8866open", intent.getStringExtra("pwd"))
        val activity = Robolectric.buildActivity(DeclareActivity::class.java, intent).setup().get()
        // the text searches start listening on an IO thread
        TestSupport.runFor(500)
        return activity
    }

    /**
     * The popup is held in a private field, and reflection is used to reach its items and click
     * one of them.
     */
    private fun DeclareActivity.popup() = javaClass.getDeclaredField("mVListPopupWindow")
        .apply { isAccessible = true }.get(this) as VListPopupWindow

    private fun DeclareActivity.field(id: Int) = findViewById<EditText>(id)

    @Test
    fun openDemoModeAfterTheConfirmDialogAndReboot() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.select_demo_mode).performClick()
        val activity = verify(shadowOf(main).nextStartedActivity)

        activity.submit("wrong")
        // Both submits first show a dialog. For the wrong password, the tip appears only after the
        // positive button is clicked.
        nextDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val tip = activity.findViewById<TextView>(R.id.password_edit_tip)
        waitUntil { tip.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.text_password_wrong), tip.text)
        assertFalse(DeviceInfo.isInDemoMode())

        activity.submit("8866open")
        val confirm = nextDialog()
        assertEquals(app.getString(R.string.dialog_change_to_demo_tip_title), confirm.title())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForToast(R.string.toast_open_demo_mode_success)
        assertTrue(DeviceInfo.isInDemoMode())
        // The loading layout stays shown while the reboot is pending.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.load_layout).visibility)
        waitForReboot()
    }

    @Test
    fun aSecureLockScreenThatIsNotAllowedLeadsToSettings() {
        // With a secure lock screen, the correct password brings up a tip dialog instead of the
        // confirm dialog.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        val activity = verify(DemoGuideAction.OPEN_DEMO_MODE)
        activity.submit("8866open")
        val tip = nextDialog()
        assertEquals(app.getString(R.string.dialog_password_tip_title), tip.title())
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The positive button opens the system Settings activity, and the mode stays unchanged.
        assertEquals("com.android.settings.Settings", shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(DeviceInfo.isInDemoMode())
    }

    @Test
    fun closeDemoModeWhenItsDaysAreSatisfied() {
        TestSupport.setMode(DeviceInfo.MODE_DEMO)
        // This property turns on the days check that the close flows pass through.
        ShadowSystemProperties.override("persist.demoswitch.days_check", "true")
        val intent = Intent().putExtra("verifyActivity_purpose", DemoGuideAction.CLOSE_DEMO_MODE)
        // a screen closed while its check runs switches nothing
        val closed = Robolectric.buildActivity(VerifyActivity::class.java, intent).setup()
        closed.get().submit("8866close")
        // The screen is destroyed before the looper has run the check. runFor then lets the answer
        // arrive, and the mode must still be demo.
        closed.pause().stop().destroy()
        TestSupport.runFor(1000)
        assertTrue(DeviceInfo.isInDemoMode())

        // the password cleared while the first check's answer waits fails the strict check
        val activity = verify(intent)
        val looper = shadowOf(Looper.getMainLooper())
        activity.findViewById<EditText>(R.id.password_edit_text).setText("8866close")
        // Runs the work that setText queued, such as the text watcher, before the click.
        looper.idle()
        activity.findViewById<View>(R.id.button_verify).performClick()
        looper.runOneTask() // the check starts
        // isIdle is true while nothing is queued. Each turn sleeps 5 ms until the network thread
        // posts its answer, and after 1000 turns, about 5 s, it stops waiting.
        repeat(1000) { if (looper.isIdle) Thread.sleep(5) } // its answer is queued
        activity.findViewById<View>(R.id.img_delete).performClick()
        val tip = activity.findViewById<TextView>(R.id.password_edit_tip)
        waitUntil { tip.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.text_password_wrong), tip.text)
        assertTrue(DeviceInfo.isInDemoMode())

        // A normal submit with the password left in place closes demo mode and asks for a reboot.
        activity.submit("8866close")
        waitForToast(R.string.toast_close_demo_mode_success)
        assertFalse(DeviceInfo.isInDemoMode())
        waitForReboot()
    }

    @Test
    fun closeGuideModeBeforeItsDaysAsksFirst() {
        TestSupport.setMode(DeviceInfo.MODE_GUIDE)
        // This model, together with the days check, makes closing guide mode ask first with the
        // days dialog.
        ShadowBuild.setModel("PD2001")
        ShadowSystemProperties.override("persist.demoswitch.days_check", "true")
        verify(DemoGuideAction.CLOSE_GUIDE_MODE).submit("8866close")
        val days = nextDialog()
        assertEquals(app.getString(R.string.dialog_days_satisfied_content_guide), shadowOf(days).message.toString())
        // Until the positive button is clicked, the device stays in guide mode.
        assertTrue(DeviceInfo.isInGuideMode())
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForToast(R.string.toast_close_guide_mode_success)
        assertFalse(DeviceInfo.isInGuideMode())
        waitForReboot()
    }

    @Test
    fun openGuideModeDeclaresTheStoreAndReboots() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.select_guide_mode).performClick()
        val verify = verify(shadowOf(main).nextStartedActivity)
        verify.submit("8866open")
        val activity = declare(verify)
        val name = activity.field(R.id.shop_name)
        val popup = activity.popup()

        name.setText("北京")
        waitUntil { popup.isShowing }
        assertEquals(listOf("北京朝阳大悦城体验店", "北京西单大悦城体验店"), popup.itemInfos.map { it.title })
        popup.performItemClick(1)
        assertEquals("北京西单大悦城体验店", name.text.toString())

        // A store code fills in the matching store name by itself, once its lookup returns.
        activity.field(R.id.shop_code).setText("SH001")
        waitUntil { name.text.toString() == "上海南京东路体验店" }

        name.setText("不存在的门店")
        activity.findViewById<View>(R.id.declare_btn).performClick()
        // Checked without a wait: a name that is not in the store list is refused on the click,
        // with a toast, and the field is cleared.
        assertEquals(app.getString(R.string.toast_store_name_error), ShadowToast.getTextOfLatestToast())
        assertEquals("", name.text.toString())

        name.setText("广州")
        // The popup may still be showing an earlier list. Waiting for exactly one item makes sure
        // the results for 广州 have arrived.
        waitUntil { popup.isShowing && popup.itemInfos.size == 1 }
        popup.performItemClick(0)
        activity.field(R.id.user_name).setText("张三")
        activity.field(R.id.user_phone).setText("13800000000")
        activity.findViewById<View>(R.id.declare_btn).performClick()
        waitForToast(R.string.toast_open_guide_mode_success)
        assertTrue(DeviceInfo.isInGuideMode())
        waitForReboot()
    }

    @Test
    fun changeGuideInfoStartsFromTheStoredInfo() {
        TestSupport.setMode(DeviceInfo.MODE_GUIDE)
        TestSupport.setImei("860000000000005")
        HttpClient.post(HttpClient.baseUrl(), "demo/v3/machine/info", mapOf("imei" to "860000000000005",
            "product" to "robolectric", "country" to "CN", "curtime" to "1", "user" to "李四",
            "userPhone" to "13900000000", "storeName" to "上海南京东路体验店"))

        val activity = declare(verify(DemoGuideAction.CHANGE_GUIDE_INFO).apply { submit("8866open") })
        waitUntil { activity.field(R.id.user_name).text.toString() == "李四" }
        assertEquals("上海南京东路体验店", activity.field(R.id.shop_name).text.toString())
        // The declare screen takes its title from the purpose it came from.
        assertEquals(app.getString(R.string.change_guide_info), activity.findViewById<TextView>(R.id.declare_title).text)

        activity.field(R.id.user_phone).setText("13700000000")
        // the search for the filled-in store name ends with it in the store list
        val storeList = DeclareActivity::class.java.getDeclaredField("storeList").apply { isAccessible = true }
        waitUntil { (storeList.get(activity) as List<*>).isNotEmpty() }
        activity.findViewById<View>(R.id.declare_btn).performClick()
        waitForToast(R.string.toast_change_guide_info_success)
        // After a change, the flow goes back to the entry screen and finishes the declare screen,
        // with no reboot.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noNetworkAndServerErrorsShowTheirToasts() {
        TestSupport.setMode(DeviceInfo.MODE_GUIDE)
        TestSupport.setImei("860000000000099")
        Robolectric.buildActivity(DeclareActivity::class.java,
            Intent().putExtra("declare_mode", SwitchModeAction.CHANGE_INFO).putExtra("pwd", "8866open")).setup()
        waitForToast(R.string.toast_error_request_error)

        // A null active network makes the close check stop with the no-network toast, before any
        // request, and the mode stays guide.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        verify(DemoGuideAction.CLOSE_GUIDE_MODE).submit("8866close")
        waitForToast(R.string.toast_error_no_network)
        assertTrue(DeviceInfo.isInGuideMode())
    }
}
