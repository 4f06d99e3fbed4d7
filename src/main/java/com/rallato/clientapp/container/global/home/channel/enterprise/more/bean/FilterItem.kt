/*
 * Filter menu entry with a nullable code and a name, parcelled by writing the code and then the
 * name.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.bean

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 筛选菜单
 */
class FilterItem(
    val code: String?, val name: String
) : IApiBean, Parcelable {

    /**
     * UI-only state. The field is marked transient, and writeToParcel does not write it, so an
     * item rebuilt from a parcel starts unselected.
     */
    @Transient
    var isSelect: Boolean = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeString(code)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterItem> = FilterItemCreator()
    }

    class FilterItemCreator : Parcelable.Creator<FilterItem> {
        override fun createFromParcel(parcel: Parcel): FilterItem {
            // Reads fields in write order; a null name is replaced with an empty string.
            return FilterItem(parcel.readString(), parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<FilterItem?> {
            return arrayOfNulls(size)
        }
    }
}
