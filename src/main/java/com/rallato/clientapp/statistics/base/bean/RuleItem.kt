/*
 * Holds one rule item's ids, type codes, target value and actual value, and carries them between
 * Android components as a Parcelable. writeToParcel flattens the six fields, and CREATOR rebuilds
 * an item through the Parcel constructor, so both sides must keep the same field order.
 */
package com.rallato.clientapp.statistics.base.bean

import android.os.Parcel
import android.os.Parcelable

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * @description 规则项（规则配置信息）
 */
class RuleItem : IApiBean, Parcelable {
    // 资源id
    var resourceId: String = ""

    // 规则项id
    var ruleItemId: Int = 0

    // 操作类型（OpType）
    var opType: Int = -1

    // 资源类型（ResourceType）
    var resourceType: Int = -1

    // 目标值
    var targetValue: Double = -1.0

    // 实际值
    var actualValue: Double = -1.0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the reads in the Parcel constructor field for field. Adding,
     * removing or reordering a field on only one side shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.resourceId)
        parcel.writeInt(this.ruleItemId)
        parcel.writeInt(this.opType)
        parcel.writeInt(this.resourceType)
        parcel.writeDouble(this.targetValue)
        parcel.writeDouble(this.actualValue)
    }

    constructor() {}

    constructor(`in`: Parcel) : this() {
        // A null string read back becomes "", so resourceId is never null after unparceling.
        this.resourceId = `in`.readString() ?: ""
        this.ruleItemId = `in`.readInt()
        this.opType = `in`.readInt()
        this.resourceType = `in`.readInt()
        this.targetValue = `in`.readDouble()
        this.actualValue = `in`.readDouble()
    }

    /**
     * Named CREATOR so the framework finds the static creator it needs for unparceling.
     */
    companion object CREATOR : Parcelable.Creator<RuleItem> {
        override fun createFromParcel(source: Parcel): RuleItem {
            return RuleItem(source)
        }

        override fun newArray(size: Int): Array<RuleItem?> {
            return arrayOfNulls(size)
        }
    }

}
