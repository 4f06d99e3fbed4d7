/*
 * Pairs a code with its FilterItem list so both can travel through a Parcel.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.bean

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 更多筛选项下子项的数据转换类
 */
class TransferFilter(
    val code: String,
    val list: List<FilterItem>
) : IApiBean, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        // The count is written before the items so the reader knows how many to read. Two items
        // produce code, 2, code1, name1, code2, name2.
        dest.writeInt(list.size)
        list.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransferFilter> = TransferFilterCreator()
    }

    class TransferFilterCreator : Parcelable.Creator<TransferFilter> {
        override fun createFromParcel(parcel: Parcel): TransferFilter {
            // Reads in write order: the code (null becomes empty), then the count, then that many
            // items via FilterItem.CREATOR. Each rebuilt item has isSelect false.
            return TransferFilter(
                parcel.readString() ?: "",
                mutableListOf<FilterItem>().apply { repeat(parcel.readInt()) { add(FilterItem.CREATOR.createFromParcel(parcel)) } }
            )
        }

        override fun newArray(size: Int): Array<TransferFilter?> {
            return arrayOfNulls(size)
        }
    }
}
