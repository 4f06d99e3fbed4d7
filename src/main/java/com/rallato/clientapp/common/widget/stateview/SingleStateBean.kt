/*
 * Carries what a single-state row needs: a retry listener and the holder metadata (errorHolder by
 * default), plus a mutable bottom text, bottom click action and state config that the holder reads
 * when the row is bound.
 */
package com.rallato.clientapp.common.widget.stateview

import app.signature.viewmodel.errorHolder
import app.signature.viewmodel.StateViewConfig
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 *  [equals] [hashCode] 仅比较 iOnRetryListener 与 holderMetaData
 */
class SingleStateBean(
    val iOnRetryListener: SingleStateViewHolder.OnRetryListener? = null,
    override val holderMetaData: HolderMetaData<*, *> = errorHolder
) : HolderMetaDataProvider {

    /**
     * 文本提示
     */
    var bottomText: CharSequence? = null

    /**
     * 底部按钮点击事件
     */
    var bottomClickAction: (() -> Unit)? = null

    /**
     * 状态配置
     */
    var stateData: StateViewConfig? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SingleStateBean) return false

        // Because the var fields are left out, two beans that differ only in bottomText,
        // bottomClickAction or stateData compare equal.
        if (iOnRetryListener != other.iOnRetryListener) return false
        if (holderMetaData != other.holderMetaData) return false

        return true
    }

    override fun hashCode(): Int {
        // A null listener hashes as 0; for example, with a metadata hash of 7 the result is 31 * 0
        // + 7 = 7, built from the same two fields that equals compares.
        var result = iOnRetryListener?.hashCode() ?: 0
        result = 31 * result + holderMetaData.hashCode()
        return result
    }

    override fun toString(): String {
        return "SingleStateBean(iOnRetryListener=$iOnRetryListener, holderMetaData=$holderMetaData)"
    }
}
