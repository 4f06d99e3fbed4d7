/*
 * A code, key and value item with a page order and a selection flag. It can be parcelled, and two
 * items are treated as equal when their keys match. Only code, key and value cross a Parcel. After
 * a round trip pageOrder is 0 and isSelect is false.
 */
package com.rallato.clientapp.common.common.bean

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.IApiBean

open class TalneTixBean(
    /**
     * code : RESERVATION_MANAGEMENT
     * key : BSYY
     * value : 权限服务
     * pageOrder : 2
     */
    var code: String? = null,
    var key: String? = null,
    var value: String? = null
) : IApiBean, Parcelable {
    var pageOrder = 0

    //为了方便设置选中
    var isSelect = false

    override fun describeContents() = 0

    class ParcelCreator : Parcelable.Creator<TalneTixBean> {
        /**
         * Reads the strings in the same order that writeToParcel writes them (code, key, value).
         * Changing one order without the other shifts the fields.
         */
        override fun createFromParcel(parcel: Parcel): TalneTixBean =
            TalneTixBean(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<TalneTixBean?>(size)
    }

    /**
     * Equality and hashCode both use key only, so equal beans hash alike.
     */
    override fun equals(other: Any?): Boolean {
        // code and value are ignored, so items with the same key are equal even if they differ
        // elsewhere. Two items with null keys are also equal.
        return other is TalneTixBean && other.key == this.key
    }

    override fun hashCode(): Int {
        return key?.hashCode() ?: 0
    }

    /**
     * pageOrder and isSelect are not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.code)
        dest.writeString(this.key)
        dest.writeString(this.value)
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where Android looks up a Parcelable's
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TalneTixBean> = ParcelCreator()
    }
}
