/*
 * Holder metadata that carries one fixed extra data object. The three-argument creator is wrapped
 * into the two-argument creator the base class expects, and extData is passed on every call.
 * Equality and hashing include the bean class, the layout id and extData, so two registrations
 * that differ only in extData count as different.
 */
package com.gardelia.hcanyz.qzdlibrary.base.holder

import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * @describe : holder 元数据
 */
class HolderMetaDataExt<ExtData, Clazz, Holder : BaseViewHolder<Clazz>>(
    private val holderBeanClazz: Class<Clazz>,
    @LayoutRes private val layoutId: Int = 0,
    private val extData: ExtData,
    private val creator: (ViewGroup, Int, ExtData) -> Holder
) : HolderMetaData<Clazz, Holder>(
    holderBeanClazz,
    layoutId,
    creator@{ parent, viewType ->
        return@creator creator(parent, viewType, extData)
    }
) where ExtData : HolderExtData {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as HolderMetaDataExt<*, *, *>

        if (holderBeanClazz != other.holderBeanClazz) return false
        if (layoutId != other.layoutId) return false
        if (extData != other.extData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = holderBeanClazz.hashCode()
        result = 31 * result + layoutId
        // Uses getExtKey rather than extData.hashCode, so extData objects that are equal must
        // return the same key.
        result = 31 * result + extData.getExtKey()
        return result
    }

    override fun toString(): String {
        return "HolderMetaDataExt(holderBeanClazz=${holderBeanClazz.name}, layoutId=0x${
        layoutId.toString(16)
        }, holderMetaDataExt=$extData)"
    }
}
