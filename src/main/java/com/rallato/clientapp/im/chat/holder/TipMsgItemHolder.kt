/*
 * Shows one tip-message entry as text and turns a tap on it into one of three actions. update sets
 * the text and drops any cached analytics event. The click listener set up in initListener first
 * reports a leads-click event. That event is built from the current item on the first tap and
 * reused until the next update. The tap then either posts a send-text action through the holder's
 * view model when the item has no virtual path, runs the item's own handler, or hands the path to
 * the scheme parser.
 */
package com.rallato.clientapp.im.chat.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.event.userDisplayName
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.model.UiDataSource
import api.QimSdk
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.TipMsgItem
import com.rallato.clientapp.sensors.ImDialogPageServiceLeadsClick
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

class TipMsgItemHolder(parent: ViewGroup, @LayoutRes layoutId: Int) : BaseViewHolder<TipMsgItem>(parent, layoutId) {

    private var messageText: TextView? = null

    /**
     * Built on the first click after each bind and reset to null in update, so its fields describe
     * the item currently shown.
     */
    private var leadsClickTracker: ImDialogPageServiceLeadsClick? = null

    /** 当前页面名称，取不到时为空串 */
    private fun resolvePageName(): String {
        // Falls back to an empty string when the holder's fragment is not a UiDataSource or its UI
        // data has no title.
        return (mViewHolderHelper?.qzdContext?.fragment as? UiDataSource)?.getUiData()?.title.orEmpty()
    }

    private fun resolveExpertName(): String {
        // With no bound item or no user id there is no lookup, and the name is empty.
        val uid = mData?.userId ?: return ""
        return QimSdk.historyManager.getUserInfo(uid, "", false)?.userDisplayName().orEmpty()
    }

    private fun trackLeadsClick() {
        if (leadsClickTracker == null) {
            leadsClickTracker = ImDialogPageServiceLeadsClick().apply {
                pageName = resolvePageName()
                pageTitle = mData?.pageTitle
                triggerCause = mData?.triggerCause
                imContentOrder = mData?.orderIndex?.toString()
                imContent = mData?.itemName
                expertName = resolveExpertName()
                expertId = mData?.userId
            }
        }
        leadsClickTracker?.let { SensorsTracker.track(it) }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            if (mData != null) {
                trackLeadsClick()
            }
            val virtualPath = mData?.virtualPath
            // A null or empty path means the tap sends the item's name as text: the action key and
            // name go to SimpleViewModel's actionLiveData for whatever observes it.
            if (virtualPath.isNullOrEmpty()) {
                holderViewModel(SimpleViewModel::class.java).actionLiveData.value =
                    ActionItem(MSG_ACTION_CLICK_SEND_TEXT, mData?.itemName)
                return@setOnClickListener
            } else {
                mData?.let {
                    // A non-null handler takes priority over routing the path.
                    if (it.itemHandler != null) {
                        // The handler only runs when the activity and its lifecycle are available;
                        // otherwise the tap does nothing beyond tracking.
                        mQZDContext.activity?.lifecycle?.let { lifecycle -> it.itemHandler.invoke(mContext, lifecycle) }
                    } else {
                        QZDRouterSchemeParser.match2(mContext, virtualPath, null)
                    }
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        messageText = rootView.findViewById(R.id.msg_item_tv)
    }

    override fun update(data: TipMsgItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Clearing the cached event makes the next click rebuild it from this data instead of
        // reporting the previously bound item.
        leadsClickTracker = null
        messageText?.text = data.itemName
    }

    companion object {
        private const val MSG_ACTION_CLICK_SEND_TEXT = "TwoColumnTipMsgHolder_click_send_text_action"
    }
}
