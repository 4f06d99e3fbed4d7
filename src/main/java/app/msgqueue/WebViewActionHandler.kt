/*
 * Declares the callbacks a WebView host forwards to its handler: clicks, search, bottom item
 * choice, reload, back press, activity results and lifecycle events.
 */
package app.msgqueue

import android.content.Context
import android.content.Intent
import android.view.View
import com.rallato.clientapp.widget.webview.bean.ButtomItem

interface WebViewActionHandler {
    fun onViewClick(view: View)
    fun onSearch(searchKey: String)
    fun onBottomItemSelected(buttomItem: ButtomItem)
    fun onReload()
    fun onBackIntercepted(context: Context): Boolean
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onPause()
    fun onResume()
    fun onDestroyView()
}
