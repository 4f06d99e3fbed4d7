/*
 * Renders a titled block of hot recommendation items in a nested RecyclerView that can be folded
 * to a limited number of rows or expanded to all of them. initView looks up the views and binds
 * the lazily created adapter. update rebuilds the adapter's list from the bean on every bind and
 * sets the title, divider and bottom-bar visibility. Tapping the bottom bar flips the bean's
 * isPickUp flag, rebinds the same data through performUpdate and then sends a show report, so the
 * fold state lives in the bean rather than in the holder.
 */
package com.rallato.clientapp.container.search.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import app.listitem.SensorReporter
import com.rallato.clientapp.container.search.bean.SearchHotServiceHolderBean
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.utils.setVisibleOrGone
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter

/**
 *
 * 上拉下拉效果的holder
 *
 */
@StabilityInferred(parameters = 0)
class SearchHotRecommendLinearDivHolder(parent: ViewGroup) :
    BaseViewHolder<SearchHotServiceHolderBean>(parent, R.layout.holder_common_search_recommend_show_02) {

    /**
     * These views stay null until initView assigns them, and every later use goes through safe
     * calls.
     */
    private var recyclerView: RecyclerView? = null
    private var titleTextView: TextView? = null
    private var bottomLayout: ViewGroup? = null
    private var loadingMoreTv: TextView? = null
    private var loadingMoreIv: ImageView? = null
    private var line: View? = null

    /**
     * The adapter is created on first access, which is the bindAdapter call in initView, and it
     * shares the holder's mViewHolderHelper.
     */
    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = mViewHolderHelper)
    }

    /**
     * The report is sent only when the bound bean implements SensorReporter; other beans are
     * skipped silently.
     */
    private fun reportSensorShow() {
        mData?.bean?.let {
            if (it is SensorReporter) {
                it.targetSensorShowReport("CommonSearchWithLoadMoreFragment", true)
            }
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The listener is attached only if initView has already found the bottom layout; a null
        // view gets no listener.
        bottomLayout?.setOnClickListener {
            // A null flag counts as false, so the first tap on such a bean sets it to true.
            mData?.bean?.isPickUp = !(mData?.bean?.isPickUp ?: false)
            performUpdate(data = mData)
            reportSensorShow()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        recyclerView = rootView.findViewById(R.id.content_rv)
        recyclerView?.let {
            it.bindAdapter(adapter)
        }
        titleTextView = rootView.findViewById(R.id.tv_tip)
        bottomLayout = rootView.findViewById(R.id.bottom_layout)
        loadingMoreTv = rootView.findViewById(R.id.loading_more_tv)
        loadingMoreIv = rootView.findViewById(R.id.loading_more_iv)
        line = rootView.findViewById(R.id.line)
    }

    override fun update(data: SearchHotServiceHolderBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        if (data.bean.titleName.isEmpty()) {
            titleTextView?.visibility = View.GONE
        } else {
            titleTextView?.text = data.bean.titleName
            titleTextView?.visibility = View.VISIBLE
        }
        line?.setVisibleOrGone(data.bean.isShowTitleLine)
        bottomLayout?.setVisibleOrGone(data.bean.isNeedShowBottom())
        // The list is cleared before either branch runs, so every bind replaces the items rather
        // than appending to them.
        adapter.datas.clear()
        // Null or empty items hide the whole holder, including a bottom bar that may have just
        // been made visible.
        if (data.bean.hotItems.isNullOrEmpty()) {
            rootView().visibility = View.GONE
            adapter.notifyDataSetChanged()
            bottomLayout?.visibility = View.GONE
        } else {
            rootView().visibility = View.VISIBLE
            if (data.bean.isNeedShowBottom()) {
                // In the folded state, 10 items with a limitNum of 4 add only the first 4; take
                // returns every item when limitNum exceeds the size.
                if (data.bean.isPickUp) {
                    loadingMoreIv?.setImageResource(R.mipmap.common_icon_shut_down_back)
                    data.bean.hotItems!!.take(data.bean.limitNum).let {
                        // updatePageOrders receives the just-cleared list and the new items before
                        // they are added.
                        SensorsTracker.updatePageOrders(adapter.datas, it)
                        adapter.datas.addAll(it)
                    }
                } else {
                    // The expanded state shows every item and hides the bottom bar that was made
                    // visible above.
                    bottomLayout?.setVisibleOrGone(false)
                    loadingMoreIv?.setImageResource(R.mipmap.common_icon_push_up_back)
                    data.bean.hotItems!!.let {
                        SensorsTracker.updatePageOrders(adapter.datas, it)
                        adapter.datas.addAll(it)
                    }
                }
            } else {
                // Without a bottom bar all items are added, and updatePageOrders is not called.
                adapter.datas.addAll(data.bean.hotItems!!)
            }
            adapter.notifyDataSetChanged()
        }
    }
}
