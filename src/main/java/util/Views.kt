/*
 * Extension and helper functions for views. Two one-line setters make text bold or a view visible.
 * textChanges turns an EditText's edits into a cold Flow, and each collector registers its own
 * TextWatcher for as long as it collects.
 */
package util

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The app's button text style: bold.
 */
fun applyStyle(view: TextView) {
    // Passing the current typeface keeps its family and changes only the style.
    view.setTypeface(view.typeface, Typeface.BOLD)
}

fun setVisible(view: View) {
    view.visibility = View.VISIBLE
}

/**
 * The text after each change, until the collector stops.
 */
fun EditText.textChanges(): Flow<CharSequence> = callbackFlow {
    val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // The Editable is live and keeps changing, so a String snapshot is sent. trySend
            // doesn't suspend inside the UI callback, and a value is dropped if the channel's
            // buffer is full.
            trySend(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }
    addTextChangedListener(watcher)
    // Suspends until collection ends, then unregisters the watcher so the field stops holding a
    // reference to the flow.
    awaitClose { removeTextChangedListener(watcher) }
}
