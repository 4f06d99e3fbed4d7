/*
 * Shows one group join-request entry. update fills in the avatar, sender title and description,
 * then uses the entry's type and status to choose between the pass and refuse buttons and a status
 * label. Tapping pass or refuse calls approveGroupApply with "Y" or "N". A non-null result swaps
 * the buttons for the matching label, and an error shows the exception text as a toast.
 * setOperationVisible keeps the two buttons and the label mutually exclusive.
 */
package com.rallato.clientapp.im.chat.holder

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import api.QimSdk
import app.event.sessionTitle
import app.event.userDisplayName
import app.util4.ClickGuard
import app.util4.ImageLoader
import app.util4.TextHelper
import app.util4.StringHelper
import app.util4.ToastUtils
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.GroupAsstMsgBean
import com.rallato.clientapp.vendor.utils.setVisible
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class GroupAsstMsgHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
    BaseViewHolder<GroupAsstMsgBean>(parent, layoutId) {

    lateinit var apply: TextView
    lateinit var pass: TextView
    lateinit var refused: TextView
    lateinit var operation: TextView
    lateinit var tv_face: TextView
    lateinit var iv_face: ImageView
    lateinit var sender: TextView

    // Approves the join request ("Y")
    @SensorsDataInstrumented
    private fun onPassClick(holder: GroupAsstMsgHolder, v: View) {
        holder.mData?.let {
            // Taps within the 1000 ms guard send nothing, but they are still tracked below.
            if (!ClickGuard.isWithinInterval(1000)) {
                QimSdk.chatRecordManager.approveGroupApply(it.getApplyId(), "Y")
                    .subscribe({ pass ->
                        if (pass != null) {
                            holder.showApproved()
                        }
                    }, { e ->
                        ToastUtils.showShortToast(holder.mContext, e.toString())
                    })
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // Rejects the join request ("N")
    @SensorsDataInstrumented
    private fun onRefuseClick(holder: GroupAsstMsgHolder, v: View) {
        holder.mData?.let {
            if (!ClickGuard.isWithinInterval(1000)) {
                QimSdk.chatRecordManager.approveGroupApply(it.getApplyId(), "N")
                    .subscribe({ refused ->
                        if (refused != null) {
                            holder.showRefused()
                        }
                    }, { e ->
                        ToastUtils.showShortToast(holder.mContext, e.toString())
                    })
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun showApproved() {
        setOperationVisible(true)
        operation.text = "已同意"
    }

    private fun showRefused() {
        setOperationVisible(true)
        operation.text = "已拒绝"
    }

    /**
     * true hides both buttons and shows the label; false shows the buttons and hides the label.
     */
    private fun setOperationVisible(showOperation: Boolean) {
        refused.setVisible(!showOperation)
        pass.setVisible(!showOperation)
        operation.setVisible(showOperation)
    }

    @SuppressLint("SetTextI18n")
    override fun update(data: GroupAsstMsgBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        val user = data.reqSenderUserInfo()
        // A blank icon URL, including null, shows a text avatar from the display name instead of
        // loading an image.
        if (StringHelper.isBlank(user?.iconUrl)) {
            tv_face.setVisible(true)
            iv_face.setVisible(false)
            tv_face.text = TextHelper.getLastTwoChars(user.userDisplayName())
        } else {
            tv_face.setVisible(false)
            iv_face.setVisible(true)
            ImageLoader.loadImageWithCornerAndPlaceholder(
                mContext,
                user?.iconUrl,
                R.mipmap.im_def_head,
                iv_face
            )
        }
        sender.text = user.sessionTitle()
        apply.text = data.getDesc()
        // Types other than "apply" and "approve" change nothing here, so visibility stays as the
        // view was last left.
        when (data.getType()) {
            "apply" -> {
                // "apply" entries always show the label. A status outside "0", "1" and "2" leaves
                // the label's previous text in place.
                setOperationVisible(true)
                when (data.getStatus()) {
                    "0" -> operation.text = "已申请"
                    "1" -> operation.text = "已同意"
                    "2" -> operation.text = "已拒绝"
                }
            }
            "approve" -> {
                // For "approve" entries, status "1" or "2" shows the same labels a tap would set.
                // Any other status shows the buttons so the request can still be answered.
                if (data.getStatus() == "1") {
                    showApproved()
                } else if (data.getStatus() == "2") {
                    showRefused()
                } else {
                    setOperationVisible(false)
                }
            }
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        val holder = this
        refused.setOnClickListener { v -> onRefuseClick(holder, v) }
        pass.setOnClickListener { v -> onPassClick(holder, v) }
    }

    /**
     * Only looks up child views; the click handlers are attached separately in initListener.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        apply = rootView.findViewById(R.id.apply)
        pass = rootView.findViewById(R.id.pass)
        refused = rootView.findViewById(R.id.refused)
        operation = rootView.findViewById(R.id.operation)
        tv_face = rootView.findViewById(R.id.tv_face)
        iv_face = rootView.findViewById(R.id.iv_face)
        sender = rootView.findViewById(R.id.sender)
    }
}
