/*
 * Renders a single text label over a background and can report taps on it. initView looks up
 * tv_key and sets its bold style, and initListener attaches the tap handler only when clickable is
 * true. update writes comBgTKey into the label and then lets the data object adjust the view
 * through comBgTHandleKeyView. SimpleCommonBgTextBean is the plain implementation that pairs a
 * text with its holder metadata.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

/**
 * 一个背景带文本的的holder
 */
class CommonBgTextHolder constructor(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_common_bgtext,
    private val clickable: Boolean = true,
    private val isMediumStyle: Boolean = false,
) : BaseViewHolder<CommonBgTextHolder.BgTextData>(parent, layoutId) {

    lateinit var tv_key: TextView

    /**
     * Uses tv_key, so initView must already have run; reading the lateinit field before assignment
     * throws.
     */
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        if (clickable) {
            tv_key.setOnClickListener {
                holderViewModel<SimpleViewModel>().actionLiveData.value = ActionItem(ACTION_ID_CLICK, mData)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tv_key = rootView.findViewById(R.id.tv_key)
        // Fake bold thickens the glyph strokes of the current typeface, giving a medium weight
        // without a bold font.
        tv_key.paint.isFakeBoldText = isMediumStyle
    }

    override fun update(data: BgTextData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tv_key.text = data.comBgTKey
        // Runs after the text is set, so an implementation can restyle the label or replace its
        // text; the default does nothing.
        data.comBgTHandleKeyView(tv_key)
    }

    data class SimpleCommonBgTextBean(
        override val comBgTKey: String,
        private val metaData: HolderMetaData<BgTextData,
                CommonBgTextHolder>,
    ) : BgTextData {
        /**
         * The lazy delegate only returns the metaData passed to the constructor.
         */
        override val holderMetaData by lazy { metaData }
    }

    interface BgTextData : HolderMetaDataProvider {

        /**
         * key text
         */
        val comBgTKey: String

        fun comBgTHandleKeyView(view: TextView) {}

    }

    companion object {
        const val ACTION_ID_CLICK = "CommonBgTextHolder_click"
    }
}
