/*
 * Binds one associative-word row of the search list and handles its click. A row shows the label
 * name, the highlighted text and a left icon picked by labelType, and both icons load lazily once
 * per holder. A click on an item with a detail URL posts the word to the history channel and
 * routes to that URL; without one, it posts the page order and the word to LiveEventBus channels.
 */
package com.rallato.clientapp.container.global.home

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.bean.Associative
import com.rallato.clientapp.search.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 关联词列表Holder
 *
 */
class AssociativeViewHolder(parent:ViewGroup, layoutId:Int = R.layout.item_search_associative_tab) :
    BaseViewHolder<Associative>(parent, layoutId) {

    private lateinit var tvContent: TextView
    private lateinit var tvLabelName:TextView

    /**
     * 加载icon
     */
    private val grayIcon: Drawable by lazy { loadGrayIcon() }
    private val associativeIcon: Drawable? by lazy { loadAssociativeIcon() }

    /**
     * Kept so the lazy icon loaders can reach a context and resources after construction.
     */
    private val parentView: ViewGroup = parent

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener { view ->
            mData?.let { item ->
                item.exertReportToDetailClickMsg()
                if (!item.detailUrl.isNullOrEmpty()) {
                    // 具有详情的，就保存历史，并且跳转到详情
                    item.word?.let {
                        if (it.isNotEmpty()) {
                            LiveEventBus.get<Any>("SubGlobalSearchViewModel_SAVE_HISTORY").post(it)
                        }
                    }
                    var targetUrl = item.detailUrl?.takeIf { it.isNotEmpty() }?.let { it1 ->
                        Uri.parse(it1).buildUpon().appendQueryParameter("searchIcon", "true")
                    }.toString()
                    QZDRouterSchemeParser.match2(mContext, targetUrl, null)
                }else{
                    // 没有详情的，就直接将搜索词刷新到下一个
                    var inputTarget = if (item.word.isNullOrEmpty()) item.inputText else item.word
                    // The page order is posted before the search term, which is paired with 3; the
                    // term falls back to inputText when word is null or empty.
                    LiveEventBus.get<Any>("pageOrder").post(item.pagerOrder)
                    LiveEventBus.get<Any>("GlobalSearchSuggestFragment_item_search_event").post(inputTarget to 3)
                }
            }
            // Runs for every click, including when no data is bound.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * 设置相关组件-句柄
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.also {
            tvContent = it.findViewById(R.id.tv_content)
            tvLabelName = it.findViewById(R.id.tv_label_name)
        }
    }

    override fun update(data: Associative, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // labelType 1 picks the associative icon and any other value the gray one; a null
        // associative icon leaves the text with no left drawable.
        val contextIcon = if (data.labelType == 1) {
            associativeIcon
        } else {
            grayIcon
        }
        tvContent.setCompoundDrawables(contextIcon, null, null, null)

        tvLabelName.visibility = View.VISIBLE
        tvLabelName.text = data.labelName
        tvContent.text = data.showHighlightText

    }


    private fun loadAssociativeIcon(): Drawable? {

        // Returns null when the drawable cannot be loaded; otherwise it sets square common_32
        // bounds, which setCompoundDrawables needs because it does not apply intrinsic bounds.
        val drawable = ContextCompat.getDrawable(parentView.context, R.drawable.icon_search_associative)

        drawable?.also {
            val iconSize = parentView.resources.getDimensionPixelSize(R.dimen.common_32)
            it.setBounds(0, 0, iconSize, iconSize)
            return drawable
        }

        return null
    }


    /**
     * 加载icon
     */
    private fun loadGrayIcon(): Drawable {
        val drawable = parentView.resources.getDrawable(R.mipmap.common_search_gray)
        val textSize = parentView.resources.getDimensionPixelSize(R.dimen.common_32)
        drawable.setBounds(0, 0, textSize, textSize)
        return drawable
    }

}
