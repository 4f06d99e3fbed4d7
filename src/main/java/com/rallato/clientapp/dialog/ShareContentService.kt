/*
 * Opens a share dialog on the request's activity, using the JSON share data when that string is
 * non-blank and the typed shareData object otherwise.
 */
package com.rallato.clientapp.dialog

import app.share4.ShareCallback
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import router.JsApiService
import router.UriCallback
import router.UriRequest

class ShareContentService:JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val shareDataJson:String = uriRequest.k("shareDataJson")?:""
        val shareData:LocalShareData? = uriRequest.g(LocalShareData::class.java,"shareData")

        // as? yields null for a missing or differently typed value; for the lists, only the List
        // type is checked, not the element type.
        val topMenus:List<ShareChannelItem>? = uriRequest.h("topList") as? List<ShareChannelItem>
        val bottomMenus:List<ShareChannelItem>? = uriRequest.h("bottomList") as? List<ShareChannelItem>
        val callback:ShareCallback? = uriRequest.h("shareCallback") as? ShareCallback
        val activity = uriRequest.d()
        // With no activity nothing is shown; when the JSON is blank, shareData must be present,
        // since !! throws on null.
        if (activity != null) {
            if (shareDataJson.isNotBlank()){
                activity.showShareDialogFromJson(shareDataJson,topMenus,bottomMenus,callback)
            }else{
                activity.showShareDialog(shareData!!,topMenus,bottomMenus,callback)
            }


        }
    }
}
