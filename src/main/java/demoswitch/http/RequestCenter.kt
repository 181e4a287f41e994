/*
 * Sends the app's demo, store and password requests as POSTs through HttpClient and turns each
 * reply into a typed result. Endpoint URLs are built once, when the object is first used, from a
 * host read from another package's preferences. Each method that returns HttpEntity follows one
 * path. An empty body returns the transport code with null data, and a body that does not parse as
 * HttpData or carries a non-zero httpCode returns 1003. Otherwise httpData.data is converted with
 * JsonUtils into the model type and returned with code 0. storeListExist instead reads the raw
 * JSON and returns only a Boolean.
 */
package demoswitch.http

import android.text.TextUtils
import com.vivo.demoswitch.DemoSwitchApplication
import com.vivo.demoswitch.data.DemoInfo
import com.vivo.demoswitch.data.HttpData
import com.vivo.demoswitch.data.HttpEntity
import com.vivo.demoswitch.data.MachineInfo
import com.vivo.demoswitch.data.OnlyPwdCheckInfo
import com.vivo.demoswitch.data.PwdCheckInfo
import com.vivo.demoswitch.data.StoreInfo
import com.google.gson.reflect.TypeToken
import util.AppLog
import util.DeviceInfo
import preference.PreferenceHelper
import org.json.JSONException
import org.json.JSONObject

object RequestCenter {
    private const val TAG = "RequestCenter"

    /**
     * Kotlin initializes object properties in textual order, so this must stay above the URL
     * fields that concatenate it. If it were moved below them, they would read it before it is
     * set.
     */
    private val baseHost: String = loadBaseHost()

    private val storeExistUrl: String = baseHost + "/store/exist"
    private val pwdCheckUrl: String = baseHost + "/demo/v3/pwd/check"
    private val pwdCheckResultUrl: String = baseHost + "/demo/v3/pwd/check/result"
    private val machineInfoUrl: String = baseHost + "/demo/v3/machine/info"
    private val demoInfoUrl: String = baseHost + "/demo/v3/demo/info"
    private val storeInfoUrl: String = baseHost + "/store/info"
    private val storeCodeUrl: String = baseHost + "/store/code"
    private val playTimeManagerUrl: String = baseHost + "/play/time/manager"
    private val downloadInfoUrl: String = baseHost + "/common/process/download/info"
    private val downloadSuccessUrl: String = baseHost + "/common/process/download/info/success"

    // The host is stored by the demo video app; an empty value leaves all URLs relative
    private fun loadBaseHost(): String {
        // The empty default covers a missing key, which then yields an empty host.
        var baseUrl = PreferenceHelper.getInstance()
            .getString("demovideo_info_key", "", "com.vivo.demovideo")
        AppLog.i(TAG, "DemoBaseHost = $baseUrl")
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://$baseUrl"
        }
        return baseUrl
    }


    /**
     * Result codes: 0 with the parsed list on success. 1003 whenever the body is not JSON of
     * HttpData or the server's httpCode is non-zero, which drops the server's own code. Otherwise
     * the transport code with null data when the body is empty.
     */
    suspend fun searchStoreName(param: Map<String, String>): HttpEntity<List<StoreInfo>?> {
        // The two store searches post against HttpClient.storeBaseUrl(), while the other
        // HttpEntity methods use HttpClient.baseUrl().
        val okHttpResponse = HttpClient.post(HttpClient.storeBaseUrl(), storeInfoUrl, param)
        if (okHttpResponse.result.isNotEmpty()) {
            // The elvis returns from the whole function, so a body that fails to parse never
            // reaches the httpCode check.
            val httpData = JsonUtils.parse(okHttpResponse.result, HttpData::class.java)
                ?: return HttpEntity(1003, null)
            AppLog.i(TAG, "searchStoreName request code = ${httpData.httpCode}")
            if (httpData.httpCode == 0) {
                // The anonymous TypeToken subclass carries the full List<StoreInfo> type, which
                // erasure would otherwise drop, so the list elements can be built as StoreInfo.
                val storeInfoList = JsonUtils.convert(httpData.data, object :
                    TypeToken<List<StoreInfo>>() {}.getType()) as List<StoreInfo>
                return HttpEntity(0, storeInfoList)
            } else {
                return HttpEntity(1003, null)
            }
        } else {
            AppLog.e(TAG, "searchStoreName error")
            return HttpEntity(okHttpResponse.code, null)
        }
    }

    /**
     * Same flow and result codes as searchStoreName, but posted to the store code endpoint.
     */
    suspend fun searchStoreCode(param: Map<String, String>): HttpEntity<List<StoreInfo>?> {
        val okHttpResponse = HttpClient.post(HttpClient.storeBaseUrl(), storeCodeUrl, param)
        if (okHttpResponse.result.isNotEmpty()) {
            val httpData = JsonUtils.parse(okHttpResponse.result, HttpData::class.java)
                ?: return HttpEntity(1003, null)
            AppLog.i(TAG, "searchStoreCode code = ${httpData.httpCode}")
            if (httpData.httpCode == 0) {
                val storeInfoList = JsonUtils.convert(httpData.data, object :
                    TypeToken<List<StoreInfo>>() {}.getType()) as List<StoreInfo>
                return HttpEntity(0, storeInfoList)
            } else {
                return HttpEntity(1003, null)
            }
        } else {
            AppLog.e(TAG, "searchStoreCode error")
            return HttpEntity(okHttpResponse.code, null)
        }
    }

    suspend fun getDemoInfo(): HttpEntity<DemoInfo?> {
        // Country, product and IMEI come from the device itself, so this call needs no caller
        // input. LinkedHashMap keeps them in that insertion order.
        val param: MutableMap<String, String> = LinkedHashMap()
        param["country"] = DeviceInfo.getProductArea()
        param["product"] = DeviceInfo.getModelName()
        param["imei"] = DeviceInfo.getIMEI(DemoSwitchApplication.getInstance())

        val okHttpResponse = HttpClient.post(HttpClient.baseUrl(), demoInfoUrl, param)
        AppLog.i(TAG, "okHttpResponse = $okHttpResponse")
        if (okHttpResponse.result.isNotEmpty()) {
            val httpData = JsonUtils.parse(okHttpResponse.result, HttpData::class.java)
                ?: return HttpEntity(1003, null)
            AppLog.i(TAG, "getDemoInfo request code = ${httpData.httpCode}")
            if (httpData.httpCode == 0) {
                // Here data is read as one object rather than a list.
                val demoInfo = JsonUtils.convert(httpData.data, DemoInfo::class.java) as DemoInfo
                AppLog.i(TAG, "getDemoInfo = $demoInfo")
                return HttpEntity(0, demoInfo)
            } else {
                return HttpEntity(1003, null)
            }
        } else {
            AppLog.e(TAG, "getDemoInfo error")
            return HttpEntity(okHttpResponse.code, null)
        }
    }

    /**
     * Posts to the password check result URL and expects an OnlyPwdCheckInfo, while verifyPwd
     * below uses the plain check URL and PwdCheckInfo. Results follow the codes described for
     * searchStoreName.
     */
    suspend fun checkPwd(param: Map<String, String>): HttpEntity<OnlyPwdCheckInfo?> {
        val okHttpResponse = HttpClient.post(HttpClient.baseUrl(), pwdCheckResultUrl, param)
        if (okHttpResponse.result.isNotEmpty()) {
            val httpData = JsonUtils.parse(okHttpResponse.result, HttpData::class.java)
                ?: return HttpEntity(1003, null)
            AppLog.i(TAG, "checkPwd request code = ${httpData.httpCode}")
            if (httpData.httpCode == 0) {
                val pwdCheckInfo =
                    JsonUtils.convert(httpData.data, OnlyPwdCheckInfo::class.java) as OnlyPwdCheckInfo
                return HttpEntity(0, pwdCheckInfo)
            } else {
                return HttpEntity(1003, null)
            }
        } else {
            AppLog.e(TAG, "checkPwd error")
            return HttpEntity(okHttpResponse.code, null)
        }
    }

    suspend fun verifyPwd(param: Map<String, String>): HttpEntity<PwdCheckInfo?> {
        val okHttpResponse = HttpClient.post(HttpClient.baseUrl(), pwdCheckUrl, param)
        if (okHttpResponse.result.isNotEmpty()) {
            // The raw body is logged before parsing, so it appears in the log even when parsing
            // then yields 1003.
            AppLog.i(TAG, "verifyPwd result = ${okHttpResponse.result}")
            val httpData = JsonUtils.parse(okHttpResponse.result, HttpData::class.java)
                ?: return HttpEntity(1003, null)
            AppLog.i(TAG, "verifyPwd request code = ${httpData.httpCode}")
            if (httpData.httpCode == 0) {
                val pwdCheckInfo =
                    JsonUtils.convert(httpData.data, PwdCheckInfo::class.java) as PwdCheckInfo
                return HttpEntity(0, pwdCheckInfo)
            } else {
                return HttpEntity(1003, null)
            }
        } else {
            AppLog.e(TAG, "verifyMachineInfo error")
            return HttpEntity(okHttpResponse.code, null)
        }
    }

    suspend fun reportMachineInfo(param: Map<String, String>): HttpEntity<MachineInfo?> {
        // Parameters are logged as given, before the request is sent.
        AppLog.i(TAG, "reportMachine param = $param")
        val okHttpResponse = HttpClient.post(HttpClient.baseUrl(), machineInfoUrl, param)
        AppLog.i(TAG, "okHttpResponse = $okHttpResponse")
        if (okHttpResponse.result.isNotEmpty()) {
            val httpData = JsonUtils.parse(okHttpResponse.result, HttpData::class.java)
                ?: return HttpEntity(1003, null)
            AppLog.i(TAG, "reportMachineInfo request code = ${httpData.httpCode}")
            // A non-zero httpCode from the server is not passed on. Callers see only 1003, the
            // same code as an unparseable body.
            if (httpData.httpCode == 0) {
                val machineInfo = JsonUtils.convert(httpData.data, MachineInfo::class.java) as MachineInfo
                AppLog.i(TAG, "MachineInfo = $machineInfo")
                return HttpEntity(0, machineInfo)
            } else {
                return HttpEntity(1003, null)
            }
        } else {
            AppLog.e(TAG, "reportMachineInfo error")
            return HttpEntity(okHttpResponse.code, null)
        }
    }

    /**
     * Only the presence of a body is checked here, not httpCode. False covers an empty body, a
     * body that is not a JSON object, and a "data" that is absent or not read as true.
     */
    suspend fun storeListExist(): Boolean {
        // Only the country is sent, so the answer depends on the device's product area.
        val param: MutableMap<String, String> = HashMap()
        param["country"] = DeviceInfo.getProductArea()
        val okHttpResponse = HttpClient.post(HttpClient.baseUrl(), storeExistUrl, param)
        if (okHttpResponse.result.isNotEmpty()) {
            // try is an expression here, and the return in catch leaves the function with false
            // instead of assigning to jsonObject.
            val jsonObject = try {
                JSONObject(okHttpResponse.result)
            } catch (e: JSONException) {
                return false
            }
            // optBoolean accepts true/false or the strings "true"/"false", and is false otherwise.
            return jsonObject.optBoolean("data")
        } else {
            // An empty body, including any transport failure, is reported as false, so callers
            // cannot tell it apart from a store list that does not exist.
            AppLog.e(TAG, "existStoreList error")
            return false
        }
    }
}
