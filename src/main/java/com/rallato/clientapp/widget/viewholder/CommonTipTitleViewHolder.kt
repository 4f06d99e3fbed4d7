/*
 * Binds a CommonTipTitleData to a single title TextView. initView finds the view, applies fake
 * bold and saves the layout's text colors. update then sets the title and either the data's color
 * or, when tipTextColor is 0, those saved colors.
 */
package com.rallato.clientapp.widget.viewholder

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.widget.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 通用标题提示样式的viewholder
 */

class CommonTipTitleViewHolder(
    parent: ViewGroup,
    @LayoutRes layoutId: Int = R.layout.viewholder_common_tip_title_layout,
    private val isFakeBold: Boolean = false
) : BaseViewHolder<CommonTipTitleViewHolder.CommonTipTitleData>(
    parent, layoutId
) {

    lateinit var titileTipTV: TextView
    private lateinit var layoutTextColors: ColorStateList

    override fun initView(rootView: View) {
        super.initView(rootView)
        titileTipTV = rootView.findViewById(R.id.space_title)
        // Saved so that a recycled holder can return to the layout colors after showing an item
        // with a custom color.
        layoutTextColors = titileTipTV.textColors
        titileTipTV.paint.isFakeBoldText = isFakeBold
    }

    override fun update(data: CommonTipTitleData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        if (data.tipTextColor != 0) titileTipTV.setTextColor(data.tipTextColor) else titileTipTV.setTextColor(layoutTextColors)
        titileTipTV.text = data.titleStr
    }

    class CommonTipTitleData(override val holderMetaData: HolderMetaData<out Any, *> = defaultHolder) : IApiBean, HolderMetaDataProvider {
        var titleStr: String = ""
        /**
         * 0 means use the layout colors, so a color int of exactly 0 cannot be requested.
         */
        var tipTextColor: Int = 0
    }
}
