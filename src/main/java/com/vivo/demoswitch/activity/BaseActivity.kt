/*
 * Base activity that gives every screen a styled window, a main-thread message handler and a
 * shared loading overlay. onCreate sets up the system bars, calls DeviceInfo.setup and creates
 * mHandler, which passes each message to onHandleMessage, so subclasses override that method
 * instead of building their own handler. showLoading and hideLoading switch the overlay views and
 * the lazily built rotation on and off. The loading flag records whether the spin is running, and
 * onDestroy reads it. showToast reuses one Toast, and showErrorToast turns request error codes
 * into its messages.
 */
package com.vivo.demoswitch.activity

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.vivo.demoswitch.R
import util.ActivityHandler
import util.AppLog
import util.DeviceInfo

open class BaseActivity: FragmentActivity() {

    /**
     * Created on the first showToast call and reused after that, so a new message replaces the
     * shown text instead of queuing another toast.
     */
    private var toast: Toast? = null
    /**
     * True between showLoading and hideLoading; onDestroy checks it before cancelling the
     * animation.
     */
    private var loading = false
    /**
     * RotateAnimationFactory serves as the lazy initializer, so each activity builds its own
     * animation the first time it is used.
     */
    protected val rotateAnimation by lazy(RotateAnimationFactory)

    /**
     * Looked up on first access, so the subclass layout must contain these IDs and be set before
     * any loading call.
     */
    protected val loadingImage: ImageView by lazy { findViewById(R.id.img_loading) }
    protected val loadingText: TextView by lazy { findViewById(R.id.tv_loading) }
    protected val loadLayout: RelativeLayout by lazy { findViewById(R.id.load_layout) }

    companion object {
        fun hideKeyboard(activity: Activity?) {
            activity?.let {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Does nothing when no view holds focus, because there is then no window token to
                // hide the keyboard from.
                if (imm.isActive && activity.currentFocus != null) {
                    imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }

    /**
     * Assigned in onCreate, so subclasses must not touch it before calling super.onCreate.
     */
    protected lateinit var mHandler: ActivityHandler<BaseActivity>

    open fun onHandleMessage(msg: Message){}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar colours set below to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor =  Color.WHITE
        window.navigationBarColor = Color.WHITE
        // Runs before any subclass code that follows super.onCreate, so subclasses can query
        // DeviceInfo from that point on.
        DeviceInfo.setup(this)
        mHandler = object : ActivityHandler<BaseActivity>(this, this.mainLooper) {
            override fun handleMessage(msg: Message) {
                onHandleMessage(msg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending message and callback, so none reaches onHandleMessage
        // after destruction.
        mHandler.removeCallbacksAndMessages(null)
        // The flag is only true once showLoading has started the animation; otherwise reading
        // rotateAnimation could build it just to cancel it.
        if (loading) {
            rotateAnimation.cancel()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun finish() {
        super.finish()
    }

    protected fun showToast(string: String){
        if (toast == null) {
            toast = Toast.makeText(applicationContext, string, Toast.LENGTH_LONG)
        }else {
            toast?.setText(string)
        }
        toast?.show()
    }

    protected fun showLoading(showStop: Boolean) {
        loading = true
        loadingText.setText(R.string.text_loading)
        loadLayout.visibility = View.VISIBLE
        loadingImage.startAnimation(rotateAnimation)
    }

    protected fun hideLoading() {
        loading = false
        loadLayout.visibility = View.GONE
        rotateAnimation.cancel()
    }

    /**
     * Codes 1001 to 1004 each pick one string resource; any other code shows no toast.
     */
    protected fun showErrorToast(code: Int) {
        when(code) {
            1001 -> {
                showToast(getString(R.string.toast_error_no_network))
            }
            1002 -> {
                showToast(getString(R.string.toast_error_network_error))
            }
            1004 -> {
                showToast(getString(R.string.toast_error_request_duplicate))
            }
            1003 -> {
                showToast(getString(R.string.toast_error_request_error))
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppLog.log("BaseActivity", "onWindowFocusChanged hasFocus = $hasFocus")
    }
}
