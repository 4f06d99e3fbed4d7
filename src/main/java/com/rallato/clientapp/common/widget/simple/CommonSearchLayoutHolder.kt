/*
 * Renders a search bar row that shows a hint and reports taps. initView finds the hint view and
 * attaches a root click listener that posts the whole bean as an ActionItem. update replaces the
 * hint only when the bean supplies one.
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
 * 搜索栏 view
 * 展示搜索提示，点击时发出点击事件
 */
class CommonSearchLayoutHolder constructor(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_common_search_layout
) : BaseViewHolder<CommonSearchLayoutHolder.SearchLayoutBean>(parent, layoutId) {

    lateinit var tvSearchHint: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvSearchHint = rootView.findViewById(R.id.tv_search_hint)
        rootView.setOnClickListener {
            holderViewModel<SimpleViewModel>().actionLiveData.value = ActionItem(ACTION_ID_CLICK, mData)
        }
    }

    override fun update(data: SearchLayoutBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // A null hint leaves the text the view already had, either the layout's text or the
        // previously bound bean's hint.
        if (null != data.searchHint) {
            tvSearchHint.text = data.searchHint
        }
    }

    /**
     * The default getSearchMeta() argument is evaluated each time a bean is built without explicit
     * metadata.
     */
    class SearchLayoutBean(
        var searchHint: String? = null,
        override val holderMetaData: HolderMetaData<*,
                *> = getSearchMeta(),
    ) : HolderMetaDataProvider

    companion object {
        /**
         * Observers match this id to react to taps on the search bar.
         */
        const val ACTION_ID_CLICK = "CommonSearchLayoutHolder_click"
    }
}
