package demoswitch.http

import android.net.ConnectivityManager
import com.vivo.demoswitch.R
import com.vivo.demoswitch.data.OkHttpResponse
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import startup.Bootstrap
import util.AppLog
import util.ResponseCode
import java.io.IOException
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Form-encoded POSTs to the demo service and the store service, whose addresses are the app's
 * settings (res/values/settings.xml).
 */
object HttpClient {
    private const val TAG = "HttpClient"

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /** The urls being posted right now. */
    private val running = Collections.synchronizedSet(HashSet<String>())

    fun baseUrl(): String = Bootstrap.context.getString(R.string.demo_base_url)

    fun storeBaseUrl(): String = Bootstrap.context.getString(R.string.store_base_url)

    /**
     * Posts params to url, resolved against baseUrl when it is relative. The body with code 0, or
     * "" with NO_NETWORK, NETWORK_ERROR (failure or HTTP error) or REQUEST_DUPLICATE.
     */
    fun post(baseUrl: String, url: String, params: Map<String, String>): OkHttpResponse {
        val connectivity = Bootstrap.context.getSystemService(ConnectivityManager::class.java)
        if (connectivity.activeNetworkInfo?.isConnected != true) {
            return OkHttpResponse("", ResponseCode.NO_NETWORK)
        }
        val target = baseUrl.toHttpUrl().resolve(url)
            ?: return OkHttpResponse("", ResponseCode.NETWORK_ERROR)
        if (!running.add(target.toString())) {
            return OkHttpResponse("", ResponseCode.REQUEST_DUPLICATE)
        }
        val body = FormBody.Builder().apply { params.forEach { (key, value) -> add(key, value) } }.build()
        return try {
            client.newCall(Request.Builder().url(target).post(body).build()).execute().use {
                if (it.isSuccessful) {
                    OkHttpResponse(it.body?.string() ?: "", ResponseCode.SUCCESS)
                } else {
                    AppLog.e(TAG, "post $target: HTTP ${it.code}")
                    OkHttpResponse("", ResponseCode.NETWORK_ERROR)
                }
            }
        } catch (e: IOException) {
            AppLog.e(TAG, "post $target failed: $e")
            OkHttpResponse("", ResponseCode.NETWORK_ERROR)
        } finally {
            running.remove(target.toString())
        }
    }
}
