/*
 * Shows the members of one group that match the search key, and opens a user's detail page when a
 * row is tapped. onBeforeCreate reads the group id from the resultPagePath Uri extra. onDataReady
 * and pull-to-refresh then ask the presenter to search, and the presenter hands the list back
 * through showSearchResults into the adapter. The state view holder is shared with the parent
 * search view model and attaches itself to the refresh layout, so it can only be built after
 * initView has run.
 */
package com.rallato.clientapp.im.search.group

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.im.util.openUserDetail
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.listitem2.parentViewModel
import app.signature.viewmodel.StateViewConfig
import com.rallato.clientapp.common.container.search.CommonSearchResultFragment
import com.rallato.clientapp.common.container.search.CommonSearchViewModel
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.search.bean.GroupMembersSearchBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupAdapter
import qim.groupsearch.GroupMembersSearchModel
import qim.groupsearch.GroupMembersSearchPresenter
import qim.groupsearch.GroupMembersSearchPresenterImpl
import qim.groupsearch.GroupMembersSearchView

/**
 * 群成员搜索界面
 */
internal class CommonGroupMemberSearchFragment : CommonSearchResultFragment<GroupMembersSearchPresenter>(), GroupMembersSearchView {

    private lateinit var srlRefresh: SmartRefreshLayout
    private lateinit var rcyContent: RecyclerView

    /**
     * Built lazily on first use, which is the setupAdapter call in initView, and then reused for
     * every search.
     */
    private val adapter: BaseAdapter<GroupMembersSearchBean> by lazy(this::createAdapter)
    /**
     * createStateViewHolder reads the lateinit srlRefresh, so the first read must come after
     * initView assigns it or the access throws.
     */
    private val stateViewHolder: StateViewHolder by lazy(this::createStateViewHolder)

    /**
     * Stays null when the extra is missing or has no groupId parameter, and then onDataReady never
     * searches.
     */
    private var groupId : String ? = null


    /************************************************************************
     * LIFECYCLE
     ************************************************************************/

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        val searchHint = getString(R.string.im_search_keywords)
        // Passes the localized keyword hint to the shared search container through postCustomized.
        postCustomized(SearchCustomizedBean(hitString = searchHint))
        try {
            // An extra that is not a Uri fails this cast, and that or any other exception in the
            // block is rethrown as IllegalArgumentException, which stops creation; a null extra
            // just leaves groupId null.
            val parcelable = mQZDContext.getExtra("resultPagePath") as Uri?
            groupId = parcelable?.getQueryParameter("groupId")
        } catch (exception: Exception) {
            throw IllegalArgumentException("searchType error")
        }
    }

    override fun onDataReady() {
        groupId?.let {
            // Searches with the base class's current searchKey and gives the presenter the state
            // holder, so the presenter can drive the loading, empty and error views.
            mPresenter.searchMembers(it, searchKey, stateViewHolder)
        }
    }

    override fun error() {
    }


    /************************************************************************
     * PRESENTER DELEGATE
     ************************************************************************/

    override fun showSearchResults(searchList: List<GroupMembersSearchBean>) {
        // Replaces the whole list each time, with no filtering, so an empty result clears the
        // rows.
        adapter.replaceData(searchList)
    }


    /************************************************************************
     * INITIALIZE
     ************************************************************************/

    override fun onInit() {
        super.onInit()
        // The presenter is built from this view and a model created without an owner id.
        GroupMembersSearchPresenterImpl(this, GroupMembersSearchModel())
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_cvs_detail_search_list
    }

    override fun initData() {
        super.initData()
        // Hands the state holder to the parent's CommonSearchViewModel, and this is the holder's
        // first lazy read here.
        parentViewModel(CommonSearchViewModel::class.java).stateLiveData.value = stateViewHolder
    }

    override fun initListener() {
        super.initListener()
        srlRefresh.setOnRefreshListener(this::refreshHandler)
        // Row actions arrive through the fragment-scoped SimpleViewModel, and each emission is
        // routed to onItemClick.
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(this) { action ->
            onItemClick(action)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        srlRefresh = rootView.findViewById(R.id.srlRefresh)
        rcyContent = rootView.findViewById(R.id.rcyContent)

        // Only pull-to-refresh is enabled, so results come as one page with no loading of more.
        srlRefresh.setEnableLoadMore(false)
        rcyContent.setupAdapter(adapter)
    }



    /************************************************************************
     * INSTANCE METHOD
     ************************************************************************/

    private fun createAdapter(): BaseAdapter<GroupMembersSearchBean>  {
        return BaseAdapter(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    private fun createStateViewHolder() : StateViewHolder {
        val holder = StateViewHolder(requireActivity(), null)
        // With an empty result the holder shows the state_view_no_content text.
        holder.attachTo(srlRefresh).setConfig(StateViewConfig(emptyTipStrId = R.string.state_view_no_content))
        return holder
    }

    /**
     * Only this exact action string reacts; a null item or any other action evaluates to Unit.
     */
    private fun onItemClick(item: ActionItem<*>?) = if (item != null && item.action == "ImGlobalSearchItemViewHolder_clickitem") {
        val itemBean = item.data as? GroupMembersSearchBean
        // If the data is not a GroupMembersSearchBean, the cast gives null, and companyId,
        // defaultName and type are all passed as null next to the fixed 1.
        openUserDetail(requireActivity(),itemBean?.qGroupMemberSearchInfo?.companyId,
            itemBean?.qGroupMemberSearchInfo?.defaultName,itemBean?.qGroupMemberSearchInfo?.type,1)
    } else {
        Unit
    }


    /************************************************************************
     * EVENT
     ************************************************************************/

    private fun refreshHandler(it: RefreshLayout) {
        // Reruns the same search with the current key.
        this.onDataReady()
    }



}
