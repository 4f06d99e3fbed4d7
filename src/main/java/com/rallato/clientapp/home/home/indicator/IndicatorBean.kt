/*
 * Defines a home tab entry with a code and a display name that can be passed through a Parcel. It
 * also holds the argument key under which HomePagerAdapter stores each tab's hash.
 */
package com.rallato.clientapp.home.home.indicator

import android.os.Parcel
import android.os.Parcelable

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 首页tab
 */
class IndicatorBean constructor(
    val code: String? = null,
    val name: String? = null,
) : IApiBean, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes code first and then name. createFromParcel reads them back in that same order, so the
     * two methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IndicatorBean> {
            override fun createFromParcel(source: Parcel): IndicatorBean =
                IndicatorBean(source.readString(), source.readString())
            override fun newArray(size: Int): Array<IndicatorBean?> = arrayOfNulls(size)
        }
    }


}

const val KEY_INDICATOR_ID = "key_indicator_id"
