/*
 * Holds one tab's title, tag and optional current flag, and is parcelled by hand so it can travel
 * in fragment arguments.
 */
package com.rallato.clientapp.container.webold.tabnav.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.rallato.clientapp.common.common.api.bean.IApiBean

@Keep
data class NavParam(val title: String,val tag: Int, val isCurrent: Int?) : IApiBean, Parcelable {
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavParam> = NavParam.ParamCreator()

    }

    override fun describeContents(): Int = 0

    class ParamCreator : Parcelable.Creator<NavParam> {
        override fun createFromParcel(parcel: Parcel): NavParam = NavParam(
            title = parcel.readString()!!,
            tag = parcel.readInt(),
            isCurrent = parcel.run { if (readInt() == 0) null else readInt() }
        )

        override fun newArray(size: Int): Array<NavParam?> = arrayOfNulls(size)
    }

    /**
     * Writes a presence int before isCurrent. Null writes just 0, while isCurrent = 1 writes 1
     * then 1, which matches the order createFromParcel reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(tag)
        dest.also {
            if (isCurrent == null) it.writeInt(0)
            else {
                it.writeInt(1)
                it.writeInt(isCurrent)
            }
        }
    }

    /**
     * Only exactly 1 counts as current, so null, 0 or any other value gives false.
     */
    fun isSelect(): Boolean = isCurrent == 1
}
