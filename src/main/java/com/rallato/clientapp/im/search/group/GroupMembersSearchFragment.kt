/*
 * Lets the user pick a new owner from a group's members and returns that choice to the calling
 * activity. onBeforeCreate reads the group id, flag, owner id and transfer-and-exit switch from
 * the resultPagePath Uri. onDataReady and pull-to-refresh ask the presenter to search, and
 * showSearchResults filters the results into the adapter. Tapping a row opens one of two confirm
 * dialogs, chosen by transferAndExit. Its right button sets RESULT_OK, with the member's
 * defaultName as transferId, and finishes the activity. The state view holder attaches to the
 * refresh layout, so it may only be read after initView.
 */
package com.rallato.clientapp.im.search.group

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.event.sessionTitle
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.listitem2.parentViewModel
import app.signature.viewmodel.StateViewConfig
import com.rallato.clientapp.common.container.search.CommonSearchResultFragment
import com.rallato.clientapp.common.container.search.CommonSearchViewModel
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.group.GroupTypeTags
import com.rallato.clientapp.im.search.bean.GroupMembersSearchBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupAdapter
import app.dialog2.BaseDialog
import qim.groupsearch.GroupMembersSearchModel
import qim.groupsearch.GroupMembersSearchPresenter
import qim.groupsearch.GroupMembersSearchPresenterImpl
import qim.groupsearch.GroupMembersSearchView

/**
 * 群成员搜索界面
 */
internal class GroupMembersSearchFragment : CommonSearchResultFragment<GroupMembersSearchPresenter>(), GroupMembersSearchView {

    private lateinit var srlRefresh: SmartRefreshLayout
    private lateinit var rcyContent: RecyclerView

    /**
     * Built lazily at the setupAdapter call in initView and reused across searches.
     */
    private val adapter: BaseAdapter<GroupMembersSearchBean> by lazy(this::createAdapter)
    /**
     * createStateViewHolder reads the lateinit srlRefresh, so the first read must come after
     * initView or it throws.
     */
    private val stateViewHolder: StateViewHolder by lazy(this::createStateViewHolder)

    /**
     * Null when the Uri or its groupId parameter is missing, and in that case no search ever runs.
     */
    private var groupId : String ? = null
    /**
     * Compared with each result's defaultName and passed to the model; when it is null, the
     * comparison removes nobody.
     */
    private var ownerId : String? = null
    /**
     * The initial 0 is overwritten in onBeforeCreate, so a missing Uri or a missing flag parameter
     * leaves null.
     */
    private var flag : Int? = 0
    /**
     * Chooses between the transfer-and-exit dialog and the plain new-owner dialog when a row is
     * tapped.
     */
    private var transferAndExit : Boolean = false

    /************************************************************************
     * LIFECYCLE
     ************************************************************************/

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        val searchHint = getString(R.string.im_search_keywords)
        postCustomized(SearchCustomizedBean(hitString = searchHint))
        try {
            val parcelable = mQZDContext.getExtra("resultPagePath") as Uri?
            groupId = parcelable?.getQueryParameter("groupId")
            // A value such as "5" gives 5, while "abc" throws NumberFormatException, which the
            // catch below turns into IllegalArgumentException.
            flag = parcelable?.getQueryParameter("flag")?.toInt()
            ownerId = parcelable?.getQueryParameter("ownerId")
            // Kotlin's String?.toBoolean is true only for "true" in any letter case, so "1", "yes"
            // or a missing parameter give false.
            transferAndExit = parcelable?.getQueryParameter("isTranAndExit").toBoolean()
        } catch (exception: Exception) {
            // A failed Uri cast or a failed number parse ends up here, and either one aborts
            // creation with this exception.
            throw IllegalArgumentException("searchType error")
        }
    }

    override fun onDataReady() {
        groupId?.let {
            // Searches with the base class's current searchKey, and the presenter drives the empty
            // and error views through stateViewHolder.
            mPresenter.searchMembers(it, searchKey, stateViewHolder)
        }
    }

    override fun error() {
    }


    /************************************************************************
     * PRESENTER DELEGATE
     ************************************************************************/

    override fun showSearchResults(searchList: List<GroupMembersSearchBean>) {
        // Keeps only members whose type is 1 and who are not the current owner, so the owner
        // cannot be chosen. Example: three results of type 1, one of them ownerId, leave two
        // rows.
        val realList = mutableListOf<GroupMembersSearchBean>()
        searchList.forEach { e ->
            val byNickName = e.qGroupMemberSearchInfo
            // When ownerId is null every type-1 member passes, and entries with no search info
            // are always dropped.
            if (byNickName?.type == 1 && byNickName.defaultName != ownerId) {
                realList.add(e)
            }
        }
        // Replaces the whole list each time, so when the filter leaves nothing, the rows are
        // cleared.
        adapter.replaceData(realList)
    }


    /************************************************************************
     * INITIALIZE
     ************************************************************************/

    override fun onInit() {
        super.onInit()
        // The model receives ownerId as it stands when onInit runs.
        GroupMembersSearchPresenterImpl(this,GroupMembersSearchModel(ownerId))
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_cvs_detail_search_list
    }

    override fun initData() {
        super.initData()
        // Shares the state holder with the parent search view model; this is its first lazy read
        // here.
        parentViewModel(CommonSearchViewModel::class.java).stateLiveData.value = stateViewHolder
    }

    override fun initListener() {
        super.initListener()
        srlRefresh.setOnRefreshListener(this::refreshHandler)
        // Row taps arrive as actions through the fragment-scoped SimpleViewModel.
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(this) { action ->
            onItemClick(action)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        srlRefresh = rootView.findViewById(R.id.srlRefresh)
        rcyContent = rootView.findViewById(R.id.rcyContent)

        // Only pull-to-refresh is enabled, so there is no paging.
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
        // An empty result shows the state_view_no_content text.
        holder.attachTo(srlRefresh).setConfig(StateViewConfig(emptyTipStrId = R.string.state_view_no_content))
        return holder
    }

    /**
     * Only this exact action string opens a dialog; a null item or any other action evaluates to
     * Unit.
     */
    private fun onItemClick(item: ActionItem<*>?) = if (item != null && item.action == "ImGlobalSearchItemViewHolder_clickitem") {
        // Data that is not a GroupMembersSearchBean becomes null here. The dialog still opens with
        // sessionTitle(null), and its confirm button then returns nothing.
        val itemBean = item.data as? GroupMembersSearchBean
        // 选择新群主，isTranAndExit 时使用转让并退群的弹窗
        if (transferAndExit) {
            GroupTypeTags.showNewOwnerExitDialog(context, sessionTitle(itemBean?.qGroupMemberSearchInfo),createButtonListener(itemBean))
        }else {
            GroupTypeTags.showNewOwnerDialog(context, sessionTitle(itemBean?.qGroupMemberSearchInfo),createButtonListener(itemBean))
        }
    } else {
        Unit
    }

    private fun createButtonListener(groupMembers : GroupMembersSearchBean?): BaseDialog.ButtonClickListener {
        return object : BaseDialog.ButtonClickListener {
            override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                // Only the RIGHT button acts; any other button type, or null, does nothing in this
                // listener.
                if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                    // A null member or null defaultName skips the result, and companyId is always
                    // sent as an empty string.
                    groupMembers?.qGroupMemberSearchInfo?.defaultName?.let { setResultAndFinish(it,"") }
                }
            }
        }
    }


    /************************************************************************
     * EVENT
     ************************************************************************/

    private fun refreshHandler(it: RefreshLayout) {
        this.onDataReady()
        // Ends the refresh indicator as soon as the search call returns.
        it.finishRefresh()
    }

    private fun setResultAndFinish(mIdentifier: String, mCompanyId: String?) {

        val resultIntent = Intent()
        // The caller reads the chosen member's defaultName under the transferId key.
        resultIntent.putExtra("transferId", mIdentifier)
        resultIntent.putExtra("companyId", mCompanyId)
        // The result is set before finish so that the calling activity receives RESULT_OK along
        // with this intent.
        requireActivity().setResult(Activity.RESULT_OK, resultIntent)
        requireActivity().finish()
    }

}
