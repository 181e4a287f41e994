/*
 * Screen where a device is declared for guide mode, or where its guide info is changed. The user
 * fills in store, user and phone fields, and the declaration is sent to the server. Typing in the
 * store name or store code field starts debounced server searches. Their results either fill a
 * drop-down under the name field or fill in the name directly. The latest name results are kept in
 * storeList, and when the server says a store list exists, only a name from those results can be
 * declared. All coroutines run in the activity's MainScope, which onDestroy cancels.
 */
package com.vivo.demoswitch.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.os.PowerManager
import android.view.ViewStub
import android.view.WindowManager
import android.widget.Button
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torviria.widget.edittext.VEditText
import com.torviria.widget.popup.VListPopupWindow
import com.torviria.widget.popup.DropDownListItem
import com.vivo.demoswitch.DemoSwitchApplication
import com.vivo.demoswitch.R
import com.vivo.demoswitch.data.StoreInfo
import demoswitch.http.RequestCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.AppLog
import util.DeviceInfo
import util.applyStyle
import util.ResponseCode.isError
import util.setVisible
import util.textChanges

/**
 * Delegating CoroutineScope to MainScope() makes each bare launch run on the main thread, so UI
 * fields can be touched after each await without switching context.
 */
class DeclareActivity : BaseActivity(), CoroutineScope by MainScope() {
    private lateinit var mStoreCodeEdit: VEditText
    private lateinit var mStoreNameEdit: VEditText

    private lateinit var mUserNameEdit: VEditText
    private lateinit var mUserPhoneEdit: VEditText

    private lateinit var mImeiEdit: VEditText
    private lateinit var mPhoneTypeEdit: VEditText

    private lateinit var mVListPopupWindow: VListPopupWindow

    private lateinit var mDeclareBtn: TextView
    private lateinit var viewStub: ViewStub
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Set only when the storeListExist request in onCreateAfterInitStatus returns, so
     * onDeclareClick reads false until then.
     */
    private var storeListExist = false

    /**
     * Replaced in onCreateAfterInitStatus by the launching intent's "declare_mode" extra;
     * CHANGE_INFO changes the labels, preloads fields and changes what a successful report does.
     */
    private var mode = SwitchModeAction.SWITCH_MODE

    /**
     * Holds the most recent name search results from showStorePopup, and is the whitelist
     * onDeclareClick checks the typed name against.
     */
    private var storeList = emptyList<StoreInfo>()
    /**
     * Read from the "pwd" extra, or empty when it is absent, and sent only in the checkPwd URL
     * parameters.
     */
    private var password = ""

    companion object {
        private const val TAG = "DeclareActivity"
    }

    /**
     * Logs the action of each screen on/off or close-system-dialogs broadcast while the activity
     * is alive.
     */
    private val systemEventBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppLog.i(TAG, "event action=${intent.action}")
            when (intent.action) {
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS -> {
                }

                Intent.ACTION_SCREEN_OFF -> {

                }
            }
        }
    }


    /**
     * The first step must run before the second, which binds views and reads the intent; the
     * receiver registered in the first step is unregistered in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_declare)
        AppLog.d(TAG, "==onCreate==")
        onCreateBeforeInitStatus()
        onCreateAfterInitStatus()
    }


    override fun onDestroy() {
        super.onDestroy()
        AppLog.d(TAG, "==onDestroy==")
        unregisterReceiver(systemEventBroadcast)
        // Cancelling the scope stops both search flows and any request or reboot delay still
        // pending, so none of them touches views after destruction.
        this.cancel()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun onCreateBeforeInitStatus() {
        password = intent.getStringExtra("pwd") ?: ""

        viewStub = findViewById(R.id.viewstub_demo)
        sharedPreferences = getSharedPreferences("DemoModeSwitchSP", Context.MODE_PRIVATE)
        registerSystemEventReceiver()
    }

    private fun getMachineInfo() {
        launch {
            // The request runs on IO and the await resumes on main, where the edit fields are
            // filled.
            val httpEntityMachineInfo = async(Dispatchers.IO) {
                RequestCenter.getDemoInfo()
            }.await()
            if (isError(httpEntityMachineInfo.code)) {
                showErrorToast(httpEntityMachineInfo.code)
                return@launch
            }
            AppLog.d(TAG, "httpEntityMachineInfo.entity = ${httpEntityMachineInfo.entity}")

            if (httpEntityMachineInfo.entity != null) {
                val machineInfo = httpEntityMachineInfo.entity
                // Only store name, user phone and user name are preloaded; the store code and IMEI
                // fields keep their own values.
                mStoreNameEdit.setText(machineInfo?.storeName)
                mUserPhoneEdit.setText(machineInfo?.userPhone)
                mUserNameEdit.setText(machineInfo?.user)
            } else {
                AppLog.d(TAG, "getMachineInfo failed machineInfo = ${httpEntityMachineInfo.entity}")
            }
        }
    }

    private fun registerSystemEventReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        ContextCompat.registerReceiver(
            this,
            systemEventBroadcast,
            filter,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    private fun onCreateAfterInitStatus() {
        findViewById<Button>(R.id.declare_back).setOnClickListener { onBackClick() }
        mStoreCodeEdit = findViewById(R.id.shop_code)
        mStoreNameEdit = findViewById(R.id.shop_name)
        mUserNameEdit = findViewById(R.id.user_name)
        mUserPhoneEdit = findViewById(R.id.user_phone)
        mImeiEdit = findViewById<VEditText>(R.id.imei_edit_text).apply {
            setText(DeviceInfo.getIMEI(this@DeclareActivity))
        }
        mPhoneTypeEdit = findViewById(R.id.phone_type)
        mPhoneTypeEdit.setText(getString(R.string.guide_mode))

        mDeclareBtn = findViewById<TextView>(R.id.declare_btn)
        applyStyle(mDeclareBtn)
        mDeclareBtn.setOnClickListener { onDeclareClick() }

        // Name search pipeline. Empty text is dropped and only text left unchanged for 500 ms is
        // searched, so typing "ab" then "abc" within 500 ms searches "abc" only. flatMapLatest
        // cancels a search still running when newer text arrives. Failed searches yield null and
        // are dropped. flowOn moves the searching onto IO while collect stays on main.
        launch {
            mStoreNameEdit.textChanges()
                .filter { it.isNotEmpty() }
                .debounce(500)
                .flatMapLatest { input ->
                    flow {
                        emit(searchShopName(input.toString()))
                    }
                }
                .filterNotNull()
                .flowOn(Dispatchers.IO)
                .collect {
                    showStorePopup(it)
                }
        }

        // Same pipeline for the store code field, but its first match's name is written into the
        // name field instead of opening the popup.
        launch {
            mStoreCodeEdit.textChanges()
                .filter { it.isNotEmpty() }
                .debounce(500)
                .flatMapLatest { input ->
                    flow {
                        emit(searchShopCode(input.toString()))
                    }
                }
                .filterNotNull()
                .flowOn(Dispatchers.IO)
                .collect { fillStoreName(it) }
        }

        // The intent must carry this extra, because a null result fails the cast to the non-null
        // type and throws.
        mode = intent.getSerializableExtra("declare_mode") as SwitchModeAction
        if (mode == SwitchModeAction.CHANGE_INFO) {
            mDeclareBtn.setText(R.string.change_guide_info)
            findViewById<TextView>(R.id.declare_title).setText(R.string.change_guide_info)
            getMachineInfo()
        }

        launch {
            // The request starts before the button is made visible, so the button shows at once
            // without waiting for the result.
            val futureStoreListExist = async(Dispatchers.IO) {
                RequestCenter.storeListExist()
            }
            setVisible(mDeclareBtn)
            storeListExist = futureStoreListExist.await()
        }
        
        mVListPopupWindow = VListPopupWindow(this).apply {
            addShowListener(
                object : VListPopupWindow.PopupStateListener {
                    // Making the popup non-modal and asking for the input method keeps the
                    // keyboard up, so the user can keep typing in the anchored name field while
                    // suggestions are shown.
                    override fun onShowing(vListPopupWindow: VListPopupWindow) {
                        this@apply.isModal = false
                        this@apply.inputMethodMode = ListPopupWindow.INPUT_METHOD_NEEDED
                        this@apply.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    }
                })
            anchorView = mStoreNameEdit
            setAnimationMode(2)
        }
    }

    private fun onBackClick() {
        finish()
    }

    private fun onDeclareClick() {
        // When a store list exists, the typed name must exactly equal a name in the last search
        // results. For example, with results "A Store" and "B Store", the text "A Stor" is
        // rejected, the field is cleared and an error toast is shown.
        if (storeListExist) {
            val storeNameList = storeList.map { it.name }
            if (!storeNameList.contains(mStoreNameEdit.text.toString())) {
                AppLog.d(TAG, "store name illegal")
                mStoreNameEdit.setText("")
                showToast(getString(R.string.toast_store_name_error))
                return
            } else {
                AppLog.d(TAG, "store name legal")
            }
        }

        reportMachineInfo()
    }

    private fun reportMachineInfo() {
        // This one timestamp goes into both requests and must come back unchanged in the report
        // response for the declaration to count as successful.
        val curTime = System.currentTimeMillis().toString()
        val machineParam = hashMapOf(
            "imei" to DeviceInfo.getIMEI(applicationContext),
            "product" to DeviceInfo.getModelName(),
            "country" to DeviceInfo.getProductArea(),
            "curtime" to curTime,
            "user" to mUserNameEdit.text.toString(),
            "userPhone" to mUserPhoneEdit.text.toString(),
            "storeName" to mStoreNameEdit.text.toString(),
            "machineType" to "2",
            "existVideo" to "0",
            "existPicture" to "0",
            "installedApp" to "0",
            "fromGuide" to "1",
            "clientStatus" to "1"
        )
        val urlParams = hashMapOf(
            "imei" to DeviceInfo.getIMEI(DemoSwitchApplication.getInstance()),
            "product" to DeviceInfo.getModelName(),
            "country" to DeviceInfo.getProductArea(),
            "pwd" to password,
            "type" to if (DeviceInfo.isFirstPwdTypeDevice() || DeviceInfo.isSecondPwdTypeDevice()) "0" else "1",
            "curtime" to curTime
        )
        launch {
            // withContext suspends until the password check finishes, so it always completes
            // before the report request is sent.
            withContext(Dispatchers.IO) {
                RequestCenter.checkPwd(urlParams)
            }
            val httpEntityMachineInfo = async(Dispatchers.IO) {
                RequestCenter.reportMachineInfo(machineParam)
            }.await()
            if (isError(httpEntityMachineInfo.code)) {
                showErrorToast(httpEntityMachineInfo.code)
                return@launch
            }
            AppLog.d(TAG, "httpEntityMachineInfo.entity = ${httpEntityMachineInfo.entity}")
            val machineInfo = httpEntityMachineInfo.entity

            // The response must echo this device's model, area and IMEI and this request's
            // curtime; a null entity or any mismatch falls through to the failure toast.
            if (machineInfo != null &&
                machineInfo.product == DeviceInfo.getModelName() &&
                machineInfo.country == DeviceInfo.getProductArea() &&
                machineInfo.imei == DeviceInfo.getIMEI(applicationContext) &&
                machineInfo.curtime == curTime
            ) {
                // In change-info mode a matching response ends here: MainActivity is started and
                // this screen finishes, with no guide mode check or reboot.
                if (mode == SwitchModeAction.CHANGE_INFO) {
                    showToast(getString(R.string.toast_change_guide_info_success))
                    val intent = Intent(this@DeclareActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                    return@launch
                }

                // Guide mode state is read from the device after the report. Only when it is open
                // is a loading view shown for 5 seconds before the reboot.
                val guideModeOpen = DeviceInfo.isGuideModeOpen()
                if (guideModeOpen) {
                    showToast(getString(R.string.toast_open_guide_mode_success))
                    showLoading(true)
                    delay(5000)
                    hideLoading()
                    try {
                        val powerManager =
                            getSystemService(Context.POWER_SERVICE) as PowerManager
                        powerManager.reboot("DemoModeSwitch")
                    } catch (e: Exception) {
                        AppLog.e(TAG, "reboot error e = $e")
                    }
                } else {
                    showToast(getString(R.string.toast_open_guide_mode_failed))
                }
            } else {
                AppLog.d(
                    TAG,
                    "reportMachineInfo failed machineInfo = ${httpEntityMachineInfo.entity}"
                )
                showToast(
                    getString(
                        if (mode == SwitchModeAction.CHANGE_INFO)
                            R.string.toast_change_guide_info_failed
                        else R.string.toast_declare_guidemode_failed
                    )
                )
            }
        }
    }

    /**
     * Returns the server's store list for the given code in this device's area, or null on an
     * error code so the pipeline's filterNotNull drops it.
     */
    private suspend fun searchShopCode(zone: String): List<StoreInfo>? {
        val searchStorePar = hashMapOf(
            "countryCode" to DeviceInfo.getProductArea(),
            "zone" to zone
        )
        val httpEntityStoreList = RequestCenter.searchStoreCode(searchStorePar)
        if (!isError(httpEntityStoreList.code)) {
            return httpEntityStoreList.entity
        } else {
            return null
        }
    }

    /**
     * Asks for the first page of up to 30 stores whose name matches in this device's area; returns
     * null on an error code.
     */
    private suspend fun searchShopName(storeName: String): List<StoreInfo>? {
        val searchStorePar = hashMapOf(
            "countryCode" to DeviceInfo.getProductArea(),
            "storeName" to storeName,
            "pageSize" to "30",
            "PageNo" to "1"
        )
        val httpEntityStoreList = RequestCenter.searchStoreName(searchStorePar)
        if (!isError(httpEntityStoreList.code)) {
            return httpEntityStoreList.entity
        } else {
            return null
        }
    }

    private fun fillStoreName(stores: List<StoreInfo>) {
        // Only the first match is used, and an empty result leaves the name field unchanged.
        if (stores.isNotEmpty()) {
            mStoreNameEdit.setText(stores[0].name)
        }
    }

    private fun showStorePopup(storeList: List<StoreInfo>) {
        // Stored before the early return, so even a single exact match updates the declare-time
        // whitelist.
        this.storeList = storeList
        // A single result equal to the current text means the name is already chosen, so no popup
        // is shown.
        if (storeList.size == 1 && storeList[0].name == mStoreNameEdit.text.toString()) {
            return
        }

        val dropdownListItemInfoList = arrayListOf<DropDownListItem>()
        for (store in storeList) {
            dropdownListItemInfoList.add(DropDownListItem(store.name))
        }

        // An empty result closes a popup that is already showing and clears its items.
        if (dropdownListItemInfoList.isEmpty() && mVListPopupWindow.isShowing) {
            mVListPopupWindow.setItemInfo(arrayListOf())
            mVListPopupWindow.dismiss()
            return
        }

        mVListPopupWindow.setItemInfo(dropdownListItemInfoList)
        mVListPopupWindow.setOnItemClickListener { _, _, position, _ ->
            mStoreNameEdit.setText(mVListPopupWindow.itemInfos[position].title)
            mVListPopupWindow.dismissWithAnimation()
        }
        mVListPopupWindow.show()
    }
}
