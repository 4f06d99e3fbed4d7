/*
 * Carries one share-channel entry: its type, item key, path, title and icon, an optional local
 * icon resource and title, a red-dot flag and whether the default action runs. It is written to a
 * Parcel by writeToParcel and rebuilt by CREATOR through the Parcel constructor, so both sides
 * must keep the same field order. Two entries count as equal when their item strings match.
 */
package com.rallato.clientapp.widget.webview.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

/**
 * 用于装载分享渠道列表项的数据
 */
class ShareChannelItem() : IApiBean, Serializable, Parcelable {

    var type: Int? = null
    var item: String = ""
    var path: String? = null
    var itemTitle: String? = null
    var itemIcon: String? = null
    var showRedDot: Int? = null

    @DrawableRes
    var localIconResId : Int? = null

    var localTitle : String? = null

    /**
     * 默认触发
     */
    var isDoDefaultAction: Boolean = true

    /**
     * Reads fields in exactly the order writeToParcel writes them; nullable ints use readValue, so
     * a null written out comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        localIconResId = parcel.readValue(Int::class.java.classLoader) as? Int
        localTitle = parcel.readString()
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        // A null string read back becomes empty, which keeps item non-null.
        item = parcel.readString()?:""
        path = parcel.readString()
        itemTitle = parcel.readString()
        itemIcon = parcel.readString()
        // The boolean travels as one byte: 1 for true, 0 for false.
        isDoDefaultAction = parcel.readByte() != 0.toByte()
        showRedDot = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality and hashCode use only item, so two entries with the same item but different titles
     * count as one in a set.
     */
    override fun equals(other: Any?): Boolean {
        return  (other as? ShareChannelItem)?.item == item
    }

    override fun hashCode(): Int {
        return item.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(localIconResId)
        dest.writeString(localTitle)
        dest.writeValue(type)
        dest.writeString(item)
        dest.writeString(path)
        dest.writeString(itemTitle)
        dest.writeString(itemIcon)
        dest.writeByte(if (isDoDefaultAction) 1 else 0)
        dest.writeValue(showRedDot)
    }

    /**
     * True only when showRedDot is exactly 1.
     */
    fun showRedDot(): Boolean = showRedDot != null && showRedDot == 1

    companion object CREATOR : Parcelable.Creator<ShareChannelItem> {
        override fun createFromParcel(parcel: Parcel): ShareChannelItem {
            return ShareChannelItem(parcel)
        }

        override fun newArray(size: Int): Array<ShareChannelItem?> {
            return arrayOfNulls(size)
        }
    }

}
