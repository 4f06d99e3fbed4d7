/*
 * Channel bean with a name and a code that can travel in a Parcel: writeToParcel writes the name
 * and then the code, and CREATOR reads them back in that same order.
 */
package com.rallato.clientapp.home.home.bean

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class ModuleChannel(val name: String, val code: String) : IApiBean, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(code)
        }
    }

    companion object CREATOR : Parcelable.Creator<ModuleChannel> {
        override fun createFromParcel(parcel: Parcel): ModuleChannel {
            // The reads must follow the write order, and a null string read here throws because of
            // the !! assertion.
            return ModuleChannel(name = parcel.readString()!!, code = parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ModuleChannel?> {
            return arrayOfNulls(size)
        }
    }
}
