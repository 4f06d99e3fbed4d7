/*
 * Lists one group of a message's readers, taking the list from the activity-scoped view model that
 * the hosting activity fills. The type argument picks the group: 0 means read users, while any
 * other value, or none, means unread. initView attaches the adapter and shows the loading state.
 * Each non-null emission replaces the adapter data and switches the state view to empty or
 * content. Each holder bean derives its title, avatar URL and fallback avatar text from one
 * QMsgReadInfo.
 */
package com.rallato.clientapp.im.chat

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.listitem2.requireActivityViewModel
import app.signature.viewmodel.StateView
import app.signature.viewmodel.StateViewConfig
import app.util4.StringUtils

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.R
import com.rallato.clientapp.qim.api.msg.bean.QMsgReadInfo
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupAdapter

class CvsMsgReadPersonCountFragment:BaseFragment(){
    private val adapter:BaseAdapter<HolderMetaDataProvider> by lazy { BaseAdapter<HolderMetaDataProvider>(
        mViewHolderHelper = ViewHolderHelper(mQZDContext)
    ) }
    private lateinit var rcyContent:RecyclerView

    /**
     * Built on first use and attached to rcyContent, so rcyContent must be assigned first, as
     * initView does before showLoading. Retry reruns initData.
     */
    private val stateView : StateView by lazy {
        StateViewHolder(requireActivity(),object : StateViewHolder.OnRetryListener {
            override fun onRetry() {
                initData()
            }
        }).apply { performUpdate(StateViewConfig(emptyViewResId = R.mipmap.commonui_empty_content, needLogined = true)) }.attachTo(rcyContent)
    }


    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_msgreadpersoncount_list
    }

    override fun initListener() {
        super.initListener()
        val viewModel = requireActivityViewModel<CvsMsgReadPersonCountViewModel>()
        // A null or nonzero type falls through to the unread list.
        val type = mQZDContext.getExtra("type") as Int?
        val liveData = if(null != type && type == 0){
            viewModel.readedUsers
        }else{
            viewModel.unReadUsers
        }
        liveData.observe(this@CvsMsgReadPersonCountFragment){
            // Null values are skipped, so the loading state stays until a list arrives.
            if(null != it) {
                adapter.datas.clear()
                adapter.datas.addAll(it.map {CvsMsgReadInfoHolderBean(it) })
                adapter.notifyDataSetChanged()
                // An empty list shows the empty-content image instead of the list.
                if(adapter.datas.isEmpty()){
                    stateView.showEmpty()
                }else{
                    stateView.showContent()
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rcyContent = rootView.findViewById(R.id.rcy_content)
        //设置adapter
        rcyContent.setupAdapter(adapter)//初始化recyclerview
        stateView.showLoading()
    }

    class CvsMsgReadInfoHolderBean(var qMsgReadInfo: QMsgReadInfo) : IApiBean,HolderMetaDataProvider, StripeViewHolder.StripeData {
        override val holderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> = ImViewHolderFactories.stripeImFactory

        override fun clickAction(context: Context) {

        }

        override var subTitleStr: CharSequence = ""

        override var defaultResId: Int = 0

        override var headUrl: String = ""
            get() {  if (qMsgReadInfo.icon.isNullOrEmpty()) {  return "" };return qMsgReadInfo.icon!! }

        override var titleTextStr: CharSequence = ""
            get() {
                val imUserId = qMsgReadInfo.username ?: ""
                val privacy = qMsgReadInfo.nickname ?: ""
                // For example, username "u1" with nickname "N" gives "u1(N)", username only gives
                // "u1", nickname only gives "N", and both empty give "".
                return if (imUserId.isNotEmpty() && privacy.isNotEmpty()) {
                    "$imUserId($privacy)"
                } else if (imUserId.isNotEmpty() && privacy.isEmpty()) {
                    imUserId
                } else if (imUserId.isNotEmpty() || privacy.isEmpty()) {
                    ""
                } else {
                    privacy
                }
            }

        override var headTvStr: String = ""
            get() {
                // Without an icon, the avatar text comes from StringUtils.lastTwoChars of the
                // username, or of the nickname only when the username is null. An empty username
                // is still used, and with an icon the text is empty.
                return  if (qMsgReadInfo.icon.isNullOrEmpty())  StringUtils.lastTwoChars(qMsgReadInfo.username ?: qMsgReadInfo.nickname ?: "")
                else ""
            }

        override var secondTitleStr: String = ""
    }

}
