package util

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * Handler for an owner's messages that does not keep the owner alive.
 */
open class ActivityHandler<T>(owner: T, looper: Looper) : Handler(looper) {
    private val ownerRef = WeakReference(owner)

    val owner: T?
        get() = ownerRef.get()
}
