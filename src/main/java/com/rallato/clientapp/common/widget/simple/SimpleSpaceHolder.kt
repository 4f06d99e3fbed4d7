/*
 * Draws a coloured spacer whose height, width and margins come from a SpaceData bound in update.
 * Margins and width use -1 to mean "not set", and an unset width becomes match-parent. A positive
 * heightSize is taken as raw pixels, and otherwise the bgHeight dimension resource is resolved.
 * Each SpaceData reaches the one shared space meta through getSpaceMeta.
 */
package com.rallato.clientapp.common.widget.simple

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class SimpleSpaceHolder(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_simple_space,
) : BaseViewHolder<SimpleSpaceHolder.SpaceData>(parent, layoutId) {

    lateinit var spaceTv: TextView

    /**
     * dimen转像素
     */
    private fun dimenToPx(margin: Int): Int {
        // A value of -1 means no margin. Any other value must be a dimension resource id.
        return if (margin == -1) {
            0
        } else {
            mContext.resources.getDimensionPixelSize(margin)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        spaceTv = rootView.findViewById(R.id.space_tv)

    }

    @SuppressLint("ResourceAsColor")
    override fun update(data: SpaceData, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // For example, heightSize 40 gives a height of 40 px. The default of -1 falls back to the
        // common_20 dimension.
        val height = if (data.heightSize <= 0) {
            mContext.resources.getDimensionPixelSize(data.bgHeight)
        } else {
            data.heightSize
        }

        val width = if (data.bgWidth == -1) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            mContext.resources.getDimensionPixelSize(data.bgWidth)
        }

        // New LinearLayout params are built on every bind and replace the previous ones, so no
        // size or margin carries over from an earlier item.
        spaceTv.layoutParams = LinearLayout.LayoutParams(width, height).apply {
            setMargins(
                dimenToPx(data.leftMargin),
                dimenToPx(data.topMargin),
                dimenToPx(data.rightMargin),
                dimenToPx(data.bottomMargin)
            )
        }
        // The one-argument getColor resolves bgColorRes as a colour resource id, not as a packed
        // colour value.
        spaceTv.setBackgroundColor(mContext.resources.getColor(data.bgColorRes))
    }

    class SpaceData(
        @DimenRes val bgHeight: Int = R.dimen.common_20,
        @ColorRes val bgColorRes: Int = R.color.common_f1f1f6,
        @DimenRes val topMargin: Int = -1,
        @DimenRes val bottomMargin: Int = -1,
        val heightSize: Int = -1,
        @DimenRes val bgWidth: Int = -1,
        @DimenRes val leftMargin: Int = -1,
        @DimenRes val rightMargin: Int = -1,
    ) : HolderMetaDataProvider {
        /**
         * The value is lazy per instance, but getSpaceMeta returns one shared meta, so every
         * SpaceData holds the same object.
         */
        override val holderMetaData by lazy { getSpaceMeta() }
    }
}
