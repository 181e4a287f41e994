package startup

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

/**
 * Keeps the application context for the app's helpers (network, preferences).
 */
@SuppressLint("StaticFieldLeak")
object Bootstrap {
    lateinit var context: Context
        private set

    @JvmStatic
    fun getInstance() = this

    fun attachApplication(application: Application) {
        context = application.applicationContext
    }
}
