package share

import app.share.ShareChannel
import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem

/** The bottom row of the share dialog for the video briefing: collect only. */
fun createCollectionShareItems(): ArrayList<ShareChannelItem> = arrayListOf(collectionItem())

/** The bottom row of the share dialog for the short-video feed: collect and copy the link. */
fun createShareItems(): ArrayList<ShareChannelItem> = arrayListOf(
    collectionItem(),
    ShareChannelItem().apply {
        localIconResId = R.mipmap.common_icon_share_copy_url
        localTitle = ShareChannel.SHARE_COPY_URL.title
        item = ShareChannel.SHARE_COPY_URL.key
    }
)

private fun collectionItem() = ShareChannelItem().apply {
    localIconResId = R.mipmap.common_icon_share_collection
    localTitle = ShareChannel.SHARE_COLLECTION.title
    item = ShareChannel.SHARE_COLLECTION.key
}
