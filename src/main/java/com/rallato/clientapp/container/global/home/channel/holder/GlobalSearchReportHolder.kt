/*
 * Shows a horizontal strip of report cards inside a look-more layout and reports which cards
 * become visible. update fills the adapter with up to ten beans plus a trailing placeholder,
 * scrolls back to the start and then starts visibility reporting. Releasing the look-more gesture
 * opens the search URL of the first report bean. initView must run before initListener and update,
 * because both use the lateinit views it assigns.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.CommonHelper
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizeInPx
import com.rallato.clientapp.widget.showmoreview.HorizontalLookMoreLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter2
import app.search.channel.DefaultHolderMetaData
import unnamed.addVisibleRangeListener
import unnamed.reportVisibleRange
import app.util4.ClickGuard

@StabilityInferred(parameters = 0)
class GlobalSearchReportHolder(viewGroup: ViewGroup, layoutId: Int) :
    BaseViewHolder<GlobalSearchReportBean>(viewGroup, layoutId) {

    private val adapter by lazy { createAdapter() }
    private lateinit var recyclerView: RecyclerView

    private lateinit var lookMoreLayout: HorizontalLookMoreLayout

    private fun observeVisibleRange() {
        // Each visible range reported by the list goes to reportVisibleItems; update calls this
        // only after the new data is set.
        recyclerView.reportVisibleRange(false) { reportVisibleItems(it) }
    }

    private fun createAdapter(): BaseAdapter2<HolderMetaDataProvider> {
        return BaseAdapter2<HolderMetaDataProvider>(mViewHolderHelper = mViewHolderHelper)
    }

    private fun openSearchUrl() {
        if (ClickGuard.isFastClick()) return
        // Only the first bean's searchUrl is used. from=app is appended only when the URL is
        // non-empty, so a null or empty value reaches match2 unchanged.
        var url = mData?.data?.get(0)?.searchUrl
        if (!url.isNullOrEmpty()) {
            url = CommonHelper.buildUrl(url ?: "", Pair("from", "app"))
        }
        QZDRouterSchemeParser.match2(mContext, url, QZDRouterSchemeParser.OperatingExt(mQZDContext))
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        lookMoreLayout.onReleaseListener = {
            openSearchUrl()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        lookMoreLayout = rootView.findViewById(R.id.look_more_layout)
        lookMoreLayout.textView.let { it.setTextSizeInPx(it.resources.getDimension(R.dimen.common_24)) }

        recyclerView = lookMoreLayout.recyclerView

        recyclerView.layoutManager =
            object : LinearLayoutManager(mContext, HORIZONTAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

        // divider
        val padding = mContext.resources.getDimensionPixelOffset(R.dimen.common_16)
        val rightDividerPadding = mContext.resources.getDimensionPixelOffset(R.dimen.common_20)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Example with three entries: position 0 gets left set to the common_16 offset and
                // right set to common_20, position 1 gets left 0 and right common_20, and the last
                // position gets right 0, so there is a leading inset and gaps only between cards.
                var position = parent.getChildAdapterPosition(view)
                outRect.left = 0
                if (position == 0) {
                    outRect.left = padding
                }
                outRect.right = rightDividerPadding
                if (position + 1 == parent.adapter?.itemCount) {
                    outRect.right = 0
                }
            }
        })

        recyclerView.adapter = adapter

        // Ranges found by this listener go through the same reportVisibleItems path as
        // observeVisibleRange.
        recyclerView.addVisibleRangeListener(false) {
            reportVisibleItems(it)
        }
    }

    private fun reportVisibleItems(range: IntRange) {
        try {
            // An index outside datas ends the loop through the catch, so the remaining indices in
            // that range are not reported.
            range.forEach {
                // item 可能是 default
                (adapter.datas[it] as? GlobalSearchReportItemBean)?.reportShowParams()
            }
        } catch (e: Exception) {
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun update(data: GlobalSearchReportBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // With at most one bean there is no look-more animation and no placeholder. With more, the
        // list is capped: 15 beans become the first 10 plus one DefaultHolderMetaData, which is 11
        // entries, and 3 beans become 4 entries.
        if (data.data.size <= 1) {
            lookMoreLayout.showMoreAnim = false

            adapter.datas.clear()
            adapter.datas.addAll(data.data)
        } else {
            lookMoreLayout.showMoreAnim = true
            // triggerDistance is set only in this branch, so the single-item branch keeps whatever
            // value was set before.
            lookMoreLayout.triggerDistance =
                mContext.resources.getDimensionPixelOffset(R.dimen.common_72)

            adapter.datas.clear()
            adapter.datas.addAll(if (data.data.size > 10) data.data.subList(0, 10) else data.data)
            adapter.datas.add(DefaultHolderMetaData())
        }
        adapter.notifyDataSetChanged()

        // scroll to 初始位置 & 上报曝光
        recyclerView.scrollToPosition(0)
        // post defers the visibility check to a later main-thread pass, after the scroll and data
        // change requested above.
        recyclerView.post {
            observeVisibleRange()
        }
    }
}
