/*
 * Holds one advertisement record from the ad API. Rubbish wraps it in an advModel property, and
 * WrapperMmsAdvInfo is the Bean type whose data property is a Rubbish, so a response parses as
 * wrapper, then Rubbish, then MmsAdvInfo. The class also implements Parcelable through the CREATOR
 * companion field.
 */
package com.rallato.clientapp.main.adv

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class MmsAdvInfo : IApiBean, Parcelable {

    var advName: String? = null
    var advShowRule = 0
    var popTime = 0
    var advStatus = 0
    var advType = 0
    var advUrl: String? = null
    var createdBy: String? = null
    var creationTime: String? = null
    var description: String? = null
    var id = 0
    var jumpUrl: String? = null
    var jumpName: String? = null
    var jumpType = 0
    var lastUpdateTime: String? = null
    var lastUpdatedBy: String? = null
    var width = 0
    var height = 0
    var openType = 0

    /**
     * Returns true only when openType is exactly 1; the default 0 and every other value give
     * false.
     */
    fun isDirect() : Boolean {
        return openType == 1
    }

    class Rubbish(
        val advModel: MmsAdvInfo
    ) : IApiBean

    class WrapperMmsAdvInfo(override var data: Rubbish) : Bean<Rubbish>()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class ParcelCreator: Parcelable.Creator<MmsAdvInfo> {
        override fun createFromParcel(parcel: Parcel): MmsAdvInfo {
            parcel.readInt()
            return MmsAdvInfo()
        }

        override fun newArray(size: Int): Array<out MmsAdvInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MmsAdvInfo> = ParcelCreator()
    }
}
