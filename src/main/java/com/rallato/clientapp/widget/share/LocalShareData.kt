/*
 * Carries one share's content (text, links, a local, in-memory or network image, mini program
 * target, flags) between components as a Parcelable. getShareUrl can add channel and virtual-id
 * query parameters to url.
 */
package com.rallato.clientapp.widget.share

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.VirtualIdManager
import com.rallato.clientapp.common.common.api.bean.IApiBean

class LocalShareData() : IApiBean, Parcelable {

    // 标题
    var title: String? = null

    // 内容
    var text: String? = null

    // app地址或网址
    var url: String? = null

    // 渠道
    var shareType: String? = null

    // 本地图片地址
    var imagePath: String? = null

    // 需要分享的Bitmap
    var imageData: Bitmap? = null

    // 网络图片地址
    var imageUrl: String? = null

    // 小程序username
    var wxUserName: String? = null

    // 小程序path
    var wxPath: String? = null

    // 小程序类型
    var miniProgramType: Int? = null

    // 企业wxId/租户CorpId
    var resourceId: String? = null

    var isCollect: Boolean = false

    var virtualUrl: String? = null

    // 分享链接是否需要拼接渠道参数
    var isNeedMergerUrl: Boolean = false

    /**
     * Fields must be read in exactly the order writeToParcel writes them; if the two drift apart,
     * every later value shifts.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        text = parcel.readString()
        url = parcel.readString()
        shareType = parcel.readString()
        imagePath = parcel.readString()
        // Uses the typed overload on Android 13 and later and the untyped one below that; the
        // Bitmap may be null.
        imageData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(Bitmap::class.java.classLoader, Bitmap::class.java)
        } else {
            parcel.readParcelable(Bitmap::class.java.classLoader)
        }
        imageUrl = parcel.readString()
        wxUserName = parcel.readString()
        wxPath = parcel.readString()
        // writeValue/readValue keep a null miniProgramType; a non-Int value reads back as null
        // through the safe cast.
        miniProgramType = parcel.readValue( Int::class.java.classLoader ) as? Int
        resourceId = parcel.readString()
        // Booleans travel as one byte, 1 or 0; any nonzero byte reads as true.
        isCollect = parcel.readByte() != 0.toByte()
        virtualUrl = parcel.readString()
        isNeedMergerUrl = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeString(url)
        parcel.writeString(shareType)
        parcel.writeString(imagePath)
        parcel.writeParcelable(imageData, flags)
        parcel.writeString(imageUrl)
        parcel.writeString(wxUserName)
        parcel.writeString(wxPath)
        parcel.writeValue(miniProgramType)
        parcel.writeString(resourceId)
        parcel.writeByte(if (isCollect) 1 else 0)
        parcel.writeString(virtualUrl)
        parcel.writeByte(if (isNeedMergerUrl) 1 else 0)
    }

    /**
     * 拼接分享渠道与用户虚拟标识参数
     */
    fun getShareUrl(channel: String): String? {
        // Unmerged, this returns the raw url, which may be null; merged, a null or empty url
        // becomes "".
        return if (isNeedMergerUrl) {
            mergerUrlWithChannel(url, channel)
        } else {
            url
        }
    }

    private fun mergerUrlWithChannel(url: String?, channelName: String?): String {
        if (url == null || url.isEmpty()) return ""
        val uri = Uri.parse(url)
        val uriBuilder = uri.buildUpon()
        // Existing query parameters are kept and these are appended after them; userVirtualId is
        // added only when VirtualIdManager returns non-null.
        uriBuilder.appendQueryParameter("shareChannel", channelName)
        val userVirtualId: String? = VirtualIdManager.getVirtualId()
        if (userVirtualId != null) {
            uriBuilder.appendQueryParameter("userVirtualId", userVirtualId)
        }
        return uriBuilder.build().toString()
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcel uses to rebuild
     * instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<LocalShareData> {
        override fun createFromParcel(parcel: Parcel): LocalShareData {
            return LocalShareData(parcel)
        }

        override fun newArray(size: Int): Array<LocalShareData?> {
            return arrayOfNulls(size)
        }
    }
}
