/*
 * Opens a file picker from any Context by attaching, or reusing, a tagged FilePickerFragment on
 * the activity's content view and handing it the callback; a context that isn't a FragmentActivity
 * does nothing.
 */
package app.filepicker

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.widget.filepicker.FilePickerFragment

fun Context.pickFiles(callback: (files: List<String>) -> Unit) {
    if (this is FragmentActivity) {
        val f = supportFragmentManager.findFragmentByTag("FilePicker") as? FilePickerFragment
            ?: FilePickerFragment().also {
                // Flushes queued transactions first, and commitNow attaches the fragment
                // synchronously, so f.pickFiles below runs on an attached fragment.
                supportFragmentManager.executePendingTransactions()
                supportFragmentManager.beginTransaction().add(android.R.id.content, it, "FilePicker")
                    .commitNow()
            }
        f.pickFiles(callback)
    }
}
