/*
 * Describes one holder kind by bean class, layout id and factory. createx builds a holder through
 * the factory and attaches the helper. Equality and hashCode use only the class and layout id, so
 * instances with different creators compare equal. viewType comes from the registry on first read
 * and is cached.
 */
package com.gardelia.hcanyz.qzdlibrary.base.holder

import android.view.ViewGroup
import java.io.Serializable

/** 描述 Holder 对应的数据类型、布局及其创建方式
 */
open class HolderMetaData<Clazz, Holder : BaseViewHolder<Clazz>>(
    private val holderBeanClazz: Class<Clazz>,
    private val layoutId: Int = 0,
    private val creator: (ViewGroup, Int) -> Holder,
) : Serializable {

    fun createx(parent: ViewGroup, helper: ViewHolderHelper? = null): Holder {
        // The factory gets the parent and the layout id. The helper is set after construction, so
        // it is still null inside the holder's constructor.
        return creator(parent, layoutId).also {
            it.mViewHolderHelper = helper
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HolderMetaData<*, *>

        if (holderBeanClazz != other.holderBeanClazz) return false
        if (layoutId != other.layoutId) return false

        return true
    }

    /**
     * -1 marks an unregistered instance. A registry result of -1 is not cached, so registration
     * repeats on each read.
     */
    private var type: Int = -1

    val viewType: Int
        get() {
            // Registers on first read, after construction has finished, so every instance, even a
            // duplicate, passes through the registry. viewType is whatever number it returns.
            if (type == -1) type = HolderTypeResolverRegistry.registerMetaData(this)
            return type
        }

    override fun hashCode(): Int {
        // Mirrors equals; for example, two instances with the same class and layout id hash the
        // same.
        var result = holderBeanClazz.hashCode()
        result = 31 * result + layoutId
        return result
    }

    override fun toString(): String {
        // The layout id is printed in hex without padding, for example 255 prints as 0xff.
        return "HolderMetaData(" +
                "holderBeanClazz=${holderBeanClazz.name}, " +
                "layoutId=0x${layoutId.toString(16)})"
    }
}
