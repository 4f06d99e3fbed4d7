/*
 * Filter option that can be passed in a Parcel; equality and hash use only code and name, so
 * options that differ only in dataType count as equal.
 */
package com.rallato.clientapp.container.global.home.channel.policy

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 筛选项
 */
class PolicyFilter(
    val code: Int,
    val name: String,
    val dataType: String? = null
) : IApiBean, Parcelable {

    override fun equals(other: Any?): Boolean {
        val filter = other as? PolicyFilter ?: return false
        return filter.code == code && filter.name == name
    }

    override fun hashCode(): Int {
        // This matches equals; for example, code 2 gives 62 plus the name's hash, and Int overflow
        // simply wraps.
        return code * 31 + name.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        // The int, string, string order must match createFromParcel, whose non-null assertion
        // relies on name having been written here.
        writeInt(code)
        writeString(name)
        writeString(dataType)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PolicyFilter> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                PolicyFilter(readInt(), readString()!!, readString())
            }

            override fun newArray(size: Int) = arrayOfNulls<PolicyFilter>(size)
        }
    }
}
