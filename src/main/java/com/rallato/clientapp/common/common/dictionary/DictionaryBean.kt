/*
 * Holds one dictionary entry from the config list reply and makes it Parcelable.
 * WrapperDictionaryBean is the list envelope that DictionaryApi.getConfigList parses and then
 * unwraps.
 */
package com.rallato.clientapp.common.common.dictionary

import android.os.Parcel
import android.os.Parcelable

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean

class DictionaryBean : IApiBean, Parcelable {
    var code: Int = 0
    var dataType: String? = null
    var type: Int = 0
    var url: String? = null
    var name: String = ""

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DictionaryBean> {
            override fun createFromParcel(parcel: Parcel): DictionaryBean {

                // Consumes the single int that writeToParcel wrote, so the parcel's read position
                // stays aligned with what was written.
                parcel.readInt()

                return DictionaryBean()
            }

            override fun newArray(size: Int): Array<DictionaryBean?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Parse target for the getConfigList reply, whose data list is what callers receive.
     */
    class WrapperDictionaryBean(override var data: List<DictionaryBean>) : BeanList<DictionaryBean>()
}
