/*
 * Callback for a tap on a share channel item and for the success or failure of that share.
 */
package app.share4

import com.rallato.clientapp.widget.webview.bean.ShareChannelItem

interface ShareCallback {
    fun onShareFinished(item: ShareChannelItem, isSuccess: Boolean)
    fun onShareClicked(item: ShareChannelItem)
}
