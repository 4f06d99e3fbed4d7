/*
 * Shows conversation search results for the current search key in a refresh-wrapped list. When the
 * base class reports data ready, the list is emptied and the presenter is asked to search with the
 * key and the state view; results come back through showResults, which replaces the list contents.
 * The same state view is handed to the parent CommonSearchViewModel in initData. A
 * conversation-click action from list items, observed on the fragment's SimpleViewModel, makes the
 * presenter save the key.
 */
package com.rallato.clientapp.im.conversation.search

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.container.search.CommonSearchResultFragment
import com.rallato.clientapp.common.container.search.CommonSearchViewModel
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import search.session.SearchDataSourceImpl
import search.session.SearchKeyContract
import search.session.SearchKeyPresenter
import search.session.SearchResultView
import app.signature.viewmodel.StateViewConfig
import app.listitem2.fragmentViewModel
import app.listitem2.parentViewModel

/**
 * 会话搜索
 */
class CvsSearchGroupConversationFragment : CommonSearchResultFragment<SearchKeyContract>(),
    SearchResultView {

    private lateinit var srlRefresh: SmartRefreshLayout
    private lateinit var rcyContent: RecyclerView


    /**
     * Created once and bound in initView; onDataReady and showResults change its datas list in
     * place and then call notifyDataSetChanged for a full redraw.
     */
    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        BaseAdapter(
            mViewHolderHelper = ViewHolderHelper(qzdContext = mQZDContext)
        )
    }
    /**
     * The first access attaches the state view to srlRefresh, so it must happen after initView
     * assigns srlRefresh; an earlier access throws on the unset lateinit field.
     */
    private val stateViewHolder: StateViewHolder by lazy {
        val holder = StateViewHolder(requireActivity(), null)
        holder.attachTo(srlRefresh).setConfig(
            StateViewConfig(emptyTipStrId = R.string.state_view_no_content)
        )
        holder
    }

    override fun onDataReady() {
        super.onDataReady()

        // Old results are cleared before the new search starts, so the previous key's list is not
        // shown while the new search runs.
        adapter.datas.clear()
        adapter.notifyDataSetChanged()
        mPresenter.search(searchKey, stateViewHolder)
    }

    override fun error() {

    }

    /**
     * Replaces the whole list instead of appending; an empty result leaves the adapter empty.
     */
    override fun showResults(listCvsBeans: List<CvsListBean>) {
        adapter.datas.clear()
        adapter.datas.addAll(listCvsBeans)
        adapter.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Built with this fragment as its view and a data source on the application context; this
        // method keeps no reference to the new instance.
        SearchKeyPresenter(
            this,
            SearchDataSourceImpl(requireActivity().application)
        )
    }


    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_im_global_search
    }

    override fun initData() {
        super.initData()

        // Publishes this fragment's state view through the parent's CommonSearchViewModel, so the
        // container and this list share one state view.
        parentViewModel(CommonSearchViewModel::class.java)
            .stateLiveData.value = stateViewHolder
    }

    override fun initListener() {
        super.initListener()
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(this) {
            // Only this action string saves the key; every other action is ignored.
            if (it.action == "CvsListBaseHolder_conversation_click_action") {
                mPresenter.saveSearchKey(searchKey)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        srlRefresh = rootView.findViewById(R.id.srlRefresh)
        rcyContent = rootView.findViewById(R.id.rcyContent)

        // Results arrive from a single search call, so paging is turned off.
        srlRefresh.setEnableLoadMore(false)
        rcyContent.bindAdapter(adapter)

        postCustomized(SearchCustomizedBean(hitString = getString(R.string.common_search)))
    }
}
