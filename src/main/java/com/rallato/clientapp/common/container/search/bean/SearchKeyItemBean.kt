/*
 * Wraps one search keyword as a list item for rendering. The keyword feeds both the
 * background-text key and the simple-text name, and optional color resources restyle the bound
 * TextView.
 */
package com.rallato.clientapp.common.container.search.bean

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.view.ViewCompat
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolderMetas
import com.rallato.clientapp.common.widget.simple.SimpleTextHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * @Description:  搜索热词建议数据结构
 */
data class SearchKeyItemBean(
    val searchKey: String,
    override val holderMetaData: HolderMetaData<*, *> = CommonBgTextHolderMetas.getBgTextMeta(),
    @ColorRes val bgColor: Int? = null,
    @ColorRes val textColor: Int? = null
) : HolderMetaDataProvider, CommonBgTextHolder.BgTextData, SimpleTextHolder.TextData, IApiBean {
    /**
     * Set from searchKey at construction, so copy() with a new key recomputes it.
     */
    override val comBgTKey: String = searchKey

    /**
     * Mutable display text that starts as searchKey; copy() resets it to the copy's key.
     */
    override var stName: CharSequence = searchKey

    /**
     * A null color skips its step, so the view keeps whatever tint or text color it already had.
     */
    override fun comBgTHandleKeyView(view: TextView) {
        bgColor?.let {
            ViewCompat.setBackgroundTintList(view, view.context.resources.getColorStateList(it))
        }

        textColor?.let {
            view.setTextColor(view.context.resources.getColor(it))
        }
    }
}
