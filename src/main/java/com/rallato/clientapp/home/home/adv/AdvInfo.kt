/*
 * Holds one ad's settings as mutable fields, with isDirect derived from openType. A response nests
 * the ad in Rubbish under advModel, and WrapperMmsAdvInfo carries that Rubbish as its Bean data,
 * so a reader unwraps data and then advModel to reach these fields.
 */
package com.rallato.clientapp.home.home.adv

import android.os.Parcel
import android.os.Parcelable

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class AdvInfo : IApiBean, Parcelable {

    //链接
    var advUrl: String? = null

    var id = 0
    var createdBy: String? = null

    var advTypeName: String? = null
    var lastUpdatedBy: String? = null
    var jumpUrl: String? = null
    var lastUpdateTime: String? = null

    //备注
    var description: String? = null

    //1代表直接显示
    var openType = 0

    //实体宽高
    var width = 0
    var height = 0
    var advShowRule = 0

    var jumpType = 0

    //标题
    var advName: String? = null

    //显示时间
    var popTime = 0
    var creationTime: String? = null
    var jumpName: String? = null

    //广告类型
    var advType = 0
    var advStatus = 0
    override fun describeContents(): Int {
        return 0
    }

    /**
     * 是否直接
     */
    val isDirect: Boolean
        get() = openType == 1

    class Rubbish(val advModel: AdvInfo) : IApiBean

    /**
     * Stores the constructor argument as the overriding data property, so callers read the wrapped
     * Rubbish through data.
     */
    class WrapperMmsAdvInfo(data: Rubbish) : Bean<Rubbish>() {
        override var data: Rubbish = data
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AdvInfo> = object : Parcelable.Creator<AdvInfo> {
            override fun createFromParcel(parcel: Parcel): AdvInfo {
                parcel.readInt()
                return AdvInfo()
            }

            override fun newArray(size: Int): Array<AdvInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
