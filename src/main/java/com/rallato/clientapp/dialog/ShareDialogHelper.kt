/*
 * Extension helpers that open a ShareDialogFragment. The JSON variant parses the share data and
 * calls the Context variant. The Context variant narrows the context to FragmentActivity. The
 * activity variant packs the data and two optional channel lists into the fragment's arguments,
 * attaches the callback and shows it under a fixed tag.
 */
package com.rallato.clientapp.dialog

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import app.util4.JsonUtils
import app.share4.ShareCallback

fun FragmentActivity.showShareDialogFragment(
    shareData: LocalShareData,
    topShareList: List<ShareChannelItem>?,
    bottomShareList: List<ShareChannelItem>?,
    callback: ShareCallback?,
) {
    ShareDialogFragment().apply {
        arguments = Bundle().apply {
            putParcelable("shareData", shareData)
            // A null list adds no key at all, so the fragment sees the key as absent rather than
            // empty. The list is copied because the Bundle needs an ArrayList.
            topShareList?.run { putParcelableArrayList("topList", ArrayList(this)) }
            bottomShareList?.run { putParcelableArrayList("bottomList", ArrayList(this)) }
        }
        // The callback is set directly on the instance, not stored in the arguments.
        setListener(callback)
    }.show(supportFragmentManager, "ShareDialogFragment")
}

/**
 * Does nothing when the context is not a FragmentActivity, for example an application or service
 * context.
 */
fun Context.showShareDialog(
    shareData: LocalShareData,
    topShareList: List<ShareChannelItem>?,
    bottomShareList: List<ShareChannelItem>?,
    callback: ShareCallback?,
) {
    (this as? FragmentActivity)?.showShareDialogFragment(shareData, topShareList, bottomShareList, callback)
}

fun Context.showShareDialogFromJson(
    shareDataJson: String,
    topShareList: List<ShareChannelItem>?,
    bottomShareList: List<ShareChannelItem>?,
    callback: ShareCallback?,
) {
    val shareData = JsonUtils.fromJson(shareDataJson, LocalShareData::class.java)
    // When parsing yields null, a default-constructed LocalShareData is shown instead of skipping
    // the dialog.
    showShareDialog(shareData ?: LocalShareData(), topShareList, bottomShareList, callback)
}
