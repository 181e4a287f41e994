/*
 * Wraps an AlertDialog.Builder: the chained setters fill the builder at once, while the
 * touch-outside and width choices wait in fields and are applied only in show, after the dialog is
 * created.
 */
package dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup

/**
 * A confirm dialog over the platform AlertDialog.
 */
class ConfirmDialogBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)
    private var canceledOnTouchOutside = true
    private var wide = false

    fun title(res: Int) = apply { builder.setTitle(res) }

    fun message(res: Int) = apply { builder.setMessage(res) }

    /**
     * The Kotlin lambda is adapted to the platform click listener; the dialog and the pressed
     * button's index pass through unchanged.
     */
    fun negativeButton(res: Int, listener: (DialogInterface, Int) -> Unit) =
        apply { builder.setNegativeButton(res) { dialog, which -> listener(dialog, which) } }

    fun positiveButton(res: Int, listener: (DialogInterface, Int) -> Unit) =
        apply { builder.setPositiveButton(res) { dialog, which -> listener(dialog, which) } }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
    }

    /** The dialog fills the screen's width. */
    fun useWideLayout() {
        wide = true
    }

    fun show(): AlertDialog = builder.create().also {
        it.setCanceledOnTouchOutside(canceledOnTouchOutside)
        it.show()
        if (wide) {
            // Runs after show; when the dialog has no window, the width stays at its default.
            it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
