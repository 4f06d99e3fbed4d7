/*
 * Holds one company entry for a company-switching list. The entry is bound to
 * SwitchCompanyViewHolder through holderMetaData and can be highlighted for search. It round-trips
 * through a Parcel. Two entries are equal only when both carry the same non-empty companyId.
 */
package com.rallato.newlogin.api.bean

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import app.api.Highlightable
import galterix.getAdapter
import util.toDisplayText

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.newlogin.api.holder.SwitchCompanyViewHolder
import com.rallato.recommend.company.bean.CompanyLabelBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class FirstCompanySimpleModel() : IApiBean, HolderMetaDataProvider, Highlightable, Parcelable {
    /*公司id*/
    var companyId: String = ""
    /*公司logo*/
    var companyLogo: String = ""
    /*公司名称*/
    var companyName: String = ""
    //公司社会统一信用代码
    var unifiedCreditCode: String = ""
    var companySimpleName: String = ""
    var hasBind: Int = 0
    var spaceFlag: Int = 0
    var hasDefault: Int = 0
    var isSelect = false
    /**
     * This is never written to the parcel; the reading constructor rebuilds it with getAdapter.
     */
    override var holderMetaData: HolderMetaData<FirstCompanySimpleModel, SwitchCompanyViewHolder> =
        getAdapter()
    // 标题为空时使用公司名称
    var mTitleName: CharSequence = ""
        get() {
            return field.takeIf {
                it.isNotEmpty()
            } ?: companyName.toDisplayText()
        }

    /**
     * The transform always starts from companyName, not from the current title, so repeated
     * highlights do not stack.
     */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        mTitleName = transform.invoke(companyName)
    }

    //公司标签信息
    var labelInfos: CompanyLabelBean? = null

    /**
     * Returning 0 declares that no file descriptors are written by writeToParcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * hashCode is derived from companyId, so equal items hash alike in hash-based collections.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class is compared, so a subclass instance is never equal to this class.
        if (other?.javaClass != FirstCompanySimpleModel::class.java) return false
        other as FirstCompanySimpleModel
        // Two entries with empty ids are unequal even when every other field matches. They still
        // share the empty string's hash, which the equals and hashCode contract allows.
        return if(this.companyId.isNotEmpty() && other.companyId.isNotEmpty()) {
            this.companyId == other.companyId
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return companyId.hashCode()
    }

    /**
     * The reading constructor must read fields in exactly this order. Note that companySimpleName
     * comes after spaceFlag and isSelect is one byte. commercialSpace, keyNo and
     * isConfigNewCompany are not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(companyId)
        dest.writeString(companyLogo)
        dest.writeString(companyName)
        dest.writeString(unifiedCreditCode)
        dest.writeInt(hasBind)
        dest.writeInt(spaceFlag)
        dest.writeString(companySimpleName)
        dest.writeInt(hasDefault)
        dest.writeByte(if (isSelect) 1 else 0)
        dest.writeParcelable(labelInfos, flags)
    }

    constructor(parcel: Parcel) : this() {
        // A null string read from the parcel becomes an empty string, so these fields are never
        // null after unparcelling.
        companyId = parcel.readString() ?: ""
        companyLogo = parcel.readString() ?: ""
        companyName = parcel.readString() ?: ""
        unifiedCreditCode = parcel.readString() ?: ""
        hasBind = parcel.readInt()
        spaceFlag = parcel.readInt()
        companySimpleName = parcel.readString() ?: ""
        hasDefault = parcel.readInt()
        isSelect = parcel.readByte() != 0.toByte()
        labelInfos =
            if (Build.VERSION.SDK_INT >= 33) {
                parcel.readParcelable(
                    CompanyLabelBean::class.java.classLoader,
                    CompanyLabelBean::class.java
                )
            } else {
                parcel.readParcelable(CompanyLabelBean::class.java.classLoader)
            }
        holderMetaData = getAdapter()
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<FirstCompanySimpleModel> {
        override fun createFromParcel(parcel: Parcel): FirstCompanySimpleModel {
            return FirstCompanySimpleModel(parcel)
        }

        override fun newArray(size: Int): Array<FirstCompanySimpleModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * None of these three fields are parcelled, so they return to their defaults after a round
     * trip.
     */
    var commercialSpace: Int = 0
    var keyNo: String = ""
    var isConfigNewCompany: Boolean = false

    /**
     * Wraps a response whose data is a list of these entries.
     */
    class WrapperFirstCompanySimpleModelBean(override var data: List<FirstCompanySimpleModel>) : BeanList<FirstCompanySimpleModel>()
}
