/*
 * Fragment that lists the group assistant's records. When its data loads, it fetches them once
 * from the SDK, wraps each one in a GroupAsstMsgBean and shows them in a RecyclerView through a
 * generic holder adapter.
 */
package com.rallato.clientapp.im.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import api.QimSdk
import app.util4.ToastUtils
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupAdapter
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.GroupAsstMsgBean

/**
 * The group assistant's session: the join requests of the user's groups, each with its approve
 * and refuse buttons (GroupAsstMsgHolder).
 */
class GroupAsstFragment : BaseFragment() {

    /**
     * Built on first use, which is the setupAdapter call in initView.
     */
    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    private lateinit var rcyContent: RecyclerView

    override fun createViewByLayoutId(): Int = R.layout.fragment_group_asst

    override fun initView(rootView: View) {
        super.initView(rootView)
        // rcyContent is lateinit, so it must be assigned here before anything touches it.
        rcyContent = rootView.findViewById(R.id.rcy_content)
        rcyContent.setupAdapter(adapter)
    }

    override fun initData() {
        super.initData()
        // The subscription goes into compositeDisposable, so it is dropped along with the
        // fragment's other subscriptions.
        QimSdk.chatRecordManager.getGroupAsstInfos().subscribe({ list ->
            adapter.datas.clear()
            adapter.datas.addAll(list.map { GroupAsstMsgBean(it) })
            adapter.notifyDataSetChanged()
        }, {
            // On failure the current rows stay and only the error message is toasted.
            ToastUtils.showShortToastIfNotEmpty(requireContext(), it.message)
        }).addTo(compositeDisposable)
    }
}
