/*
 * Shows every member of one group, whose id comes from the "groupId" intent extra. The group's
 * local info is looked up first, then the full member list is fetched off the main thread and the
 * owner is moved to the top. One mutable list is shared by the adapter, SuspensionDecoration and
 * IndexBar, so it is refilled in place. Session member events and user info changes then patch
 * single entries through refreshMember. indexBar is lateinit and is used in the load callback, so
 * initView must have run before that callback arrives.
 */
package com.rallato.clientapp.im.group.setting.member

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.openSearchPage
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.group.GroupBeanConverter
import com.rallato.clientapp.im.group.adapter.ShowGroupMembersAdapter
import com.rallato.clientapp.im.group.presenter.GroupApi
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo
import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo
import com.rallato.clientapp.qim.api.session.bean.SessionEvent
import com.rallato.greendao.temp_org.OtherUserBean
import com.rallato.library.sidebar.IndexBar.widget.IndexBar
import com.rallato.library.sidebar.suspension.SuspensionDecoration
import com.rallato.library.views.WrapContentLinearLayoutManager
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseWhiteStatusActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import api.QimSdk
import app.im.util.openUserDetail
import app.meta.RxSchedulers
import app.userinfo.UserInfoChangeEvent
import app.util4.ToastUtils

class KtGroupMembersActivity : BaseWhiteStatusActivity() {
    private var recyclerView: RecyclerView? = null
    private var actionBarTitle: TextView? = null
    private var titleHelp: TextView? = null
    private var suspensionDecoration: SuspensionDecoration? = null
    private var adapter: ShowGroupMembersAdapter? = null
    private var groupInfo: QGroupInfo? = null
    private lateinit var indexBar: IndexBar
    private lateinit var sideBarHint: TextView
    private val TAG = "KtGroupMembersActivity"
    /**
     * The single list instance handed to the adapter and the decoration; it is cleared and
     * refilled, never replaced, so those holders keep seeing current data.
     */
    private val memberList: MutableList<OtherUserBean> by lazy { mutableListOf<OtherUserBean>() }

    override fun createViewByLayoutId(): Int = R.layout.activity_group_members_list

    override fun initData() {
        super.initData()
        val groupId = intent?.getStringExtra("groupId")
        // A missing extra or an unknown group leaves groupInfo null, and then updateTitle and
        // loadMembers both do nothing.
        groupInfo = groupId?.let { QimSdk.groupManager.getLocalGroupInfo(it) }
        // A count of 0 makes the title help text empty until the real count is known.
        updateTitle(groupInfo, 0)
        loadMembers(groupInfo)
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.tv_actionbar_back).setOnClickListener { finish() }
        findViewById<View>(R.id.search_layout).setOnClickListener {
            // The group id is read from the intent again here; without it the click does nothing.
            intent?.getStringExtra("groupId")?.let { groupId ->
                openSearchPage("qzd://app/im/getCommonGroupMemberSearchFragment?groupId=$groupId", null, true, false)
            }
        }

        val groupId = intent?.getStringExtra("groupId")
        if (groupId != null) {
            // Each member carried by a member-info event is converted and merged into the matching
            // row, if there is one.
            QimSdk.friendManager.getSessionEvents(groupId, SessionEvent.SessionEventType.SessionMemberInfo)
                .subscribe(
                    { sessionEvent ->
                        sessionEvent.members?.forEach { groupMemberInfo ->
                            refreshMember(GroupBeanConverter.toOtherUserBean(groupMemberInfo))
                        }
                    },
                    {
                        // errors are ignored
                        TAG
                        it.message
                    }
                ).addTo(compositeDisposable)
        }

        QimSdk.syncManager.observeAllChanges(UserInfoChangeEvent.EventType.UserInfoChange)
            .subscribe(
                { event -> refreshMember(GroupBeanConverter.fromGroupMember(event.userInfo, groupInfo)) },
                { }
            ).addTo(compositeDisposable)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        indexBar = rootView.findViewById(R.id.group_member_indexBar)
        sideBarHint = rootView.findViewById(R.id.tvSideBarHint)
        initRecycler()
    }

    fun getMembers(): MutableList<OtherUserBean> = memberList

    private fun initRecycler() {
        // The adapter is built while the list is still empty, holding the same list reference that
        // loadMembers fills later.
        adapter = ShowGroupMembersAdapter(this, getMembers())
        recyclerView = findViewById(R.id.group_member_list_recycler_view)
        val linearLayoutManager = WrapContentLinearLayoutManager(this)
        recyclerView?.layoutManager = linearLayoutManager
        adapter?.setClickListener { _, position ->
            val copy = getMembers()[position]
            openUserDetail(
                this@KtGroupMembersActivity,
                copy.companyId,
                copy.identifier,
                copy.userPlatform,
                1
            )
        }
        recyclerView?.adapter = adapter

        suspensionDecoration = SuspensionDecoration(this, getMembers())
        suspensionDecoration?.let { recyclerView?.addItemDecoration(it) }

        // IndexBar is wired to the recycler and layout manager only when the recycler view was
        // found.
        recyclerView?.let {
            indexBar
                .setHintTextView(sideBarHint)
                .setNeedRealIndex(true)
                .setRecyclerView(it)
                .setLayoutManager(linearLayoutManager)
        }
    }

    private fun loadMembers(groupInfo: QGroupInfo?) {
        // With no group info, no progress dialog is shown and nothing is fetched.
        groupInfo ?: return
        showProgressDialog()
        compositeDisposable.add(
            GroupApi.getAllMembers(
                groupInfo.groupId,
                groupInfo.companyId,
                groupInfo.companyName
            ).compose(RxSchedulers.subscribeOnIo())
                .map { list: MutableList<QGroupMemberInfo> -> GroupBeanConverter.toOtherUserBeans(list) }
                .compose(RxSchedulers.observeOnMainThread())
                .subscribe(
                    { list ->
                        var info: OtherUserBean? = null
                        // Linear scan for the first member whose identifier equals owerId; if
                        // there is no match, the order is left unchanged.
                        for (userBean in list) {
                            if (userBean.identifier == groupInfo.owerId) {
                                info = userBean
                                break
                            }
                        }
                        // Example: [A, B, Owner, C] becomes [Owner, A, B, C], with Owner flagged
                        // isTop and given its own suspension tag.
                        info?.let {
                            it.isTop = true
                            it.setBaseSuspensionTag("群主")
                            list.remove(it)
                            list.add(0, it)
                        }
                        // The count includes the owner, so 4 members give "(4)".
                        updateTitle(groupInfo, list.size)
                        // clear and addAll keep the same list object shared with the adapter,
                        // decoration and index bar.
                        getMembers().clear()
                        getMembers().addAll(list)
                        indexBar.setSourceData(getMembers()).invalidate()
                        suspensionDecoration?.setData(getMembers())
                        // Only the branch without an owner id calls notifyDataSetChanged here; the
                        // other branch only passes the owner id to the adapter.
                        if (groupInfo.owerId != null) {
                            adapter?.setOwnerId(groupInfo.owerId)
                            closeProgressDialog()
                        } else {
                            adapter?.notifyDataSetChanged()
                            closeProgressDialog()
                        }
                    },
                    { t ->
                        closeProgressDialog()
                        // A toast appears only when the error has a message.
                        t?.message?.let { ToastUtils.showShortToastIfNotEmpty(this, it) }
                    }
                )
        )
    }

    private fun updateTitle(info: QGroupInfo?, count: Int?) {
        // The title views are looked up on first use and cached, because initData calls this
        // method early.
        if (actionBarTitle == null)
            actionBarTitle = findViewById(R.id.tv_actionbar_title)
        if (titleHelp == null)
            titleHelp = findViewById(R.id.tv_title_help)
        info?.let {
            actionBarTitle?.text = "群成员"
            // The count suffix is shown only for a positive count, for example 25 gives "(25)".
            titleHelp?.text = if (count != null && count > 0) "($count)" else ""
        }
    }

    private fun refreshMember(otherUserBean: OtherUserBean?) {
        otherUserBean ?: return
        // Matching relies on OtherUserBean equality; an update for someone who is not in the list
        // is dropped.
        val index = getMembers().indexOf(otherUserBean)
        if (index >= 0) {
            // The existing object is updated in place, so every holder of the list sees the change
            // and only that one row is redrawn.
            getMembers()[index].also { member ->
                member.update(otherUserBean)
            }
            adapter?.notifyItemChanged(index)
        }
    }

    companion object {
        /**
         * Builds an explicit intent carrying the "groupId" extra that initData and initListener
         * read.
         */
        fun launch(context: Context, groupId: String) {
            val intent = Intent()
            intent.setClass(context, KtGroupMembersActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }
}
