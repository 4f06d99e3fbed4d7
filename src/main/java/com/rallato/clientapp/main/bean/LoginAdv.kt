/*
 * A guest login advert holding a name and image URL that can be passed in Intents and Bundles as a
 * Parcelable.
 */
package com.rallato.clientapp.main.bean

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * The guest lead-login advert from findAppRegisterAdv: its name and image url.
 */
class LoginAdv(
    var advName: String? = null,
    var advUrl: String? = null
) : IApiBean, Parcelable {

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes the name, then the URL; createFromParcel reads in the same order, so changing one
     * side alone swaps the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(advName)
        dest.writeString(advUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginAdv> = object : Parcelable.Creator<LoginAdv> {
            override fun createFromParcel(source: Parcel): LoginAdv =
                LoginAdv(source.readString(), source.readString())

            override fun newArray(size: Int): Array<LoginAdv?> = arrayOfNulls(size)
        }
    }
}
