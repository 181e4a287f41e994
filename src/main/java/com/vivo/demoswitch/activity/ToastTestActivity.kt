/*
 * Test screen that shows a fixed list of seventeen toast messages one after another on the main
 * thread.
 */
package com.vivo.demoswitch.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.vivo.demoswitch.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ToastTestActivity: Activity() {
    private val messages = listOf(
        "演示模式开启成功，即将重启手机",
        "演示模式开启失败，请重试",
        "演示模式关闭成功，即将重启手机",
        "演示模式关闭失败，请重试",
        "自动重启失败，请手动重启手机",
        "未连接网络，请重试",
        "网络异常，请检查网络连接",
        "服务器异常，请稍后重试",
        "请求中，请稍候",
        "导购模式开启成功，即将重启手机",
        "导购模式开启失败，请重试",
        "导购模式关闭成功，即将重启手机",
        "导购模式关闭失败，请重试",
        "导购信息修改成功",
        "导购信息修改失败",
        "申报导购模式失败",
        "门店名称输入错误，必须输入正确的门店名称"
    )

    private val activityHolder = ActivityHolder(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the main screen layout only as a backdrop for the toasts.
        setContentView(R.layout.activity_main)
        // Each message waits 3000 ms before it is shown, so the first toast appears after 3 s and
        // the seventeenth after 51 s.
        CoroutineScope(Dispatchers.Main).launch {
            messages.forEach {
                delay(3000)
                // Each toast is built and shown on its own, with no shared instance, so every
                // message gets a separate toast.
                Toast.makeText(this@ToastTestActivity, it, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
