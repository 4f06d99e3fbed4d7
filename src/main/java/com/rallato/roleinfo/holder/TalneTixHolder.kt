/*
 * Binds one selectable row: the title shows the bean's value, and the selected flag switches the
 * right icon, the background and the title color. Clicks post an ActionItem carrying the bound
 * bean to a SimpleViewModel obtained through holderViewModel, so the screen can handle the choice.
 * update uses the views looked up in initView, so initView must run first.
 */
package com.rallato.roleinfo.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.vendor.utils.setVisible
import com.rallato.newlogin.R
import com.rallato.roleinfo.bean.TalneTixHolderBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel

class TalneTixHolder(viewGroup: ViewGroup, layoutId: Int) :
    BaseViewHolder<TalneTixHolderBean>(viewGroup, layoutId) {

    private lateinit var itemView: FrameLayout
    private lateinit var titleTv: TextView
    private lateinit var rightIcon: ImageView
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The whole row, not just the icon, is the click target.
        rootView.setOnClickListener { onItemClick(it) }
    }

    /**
     * Posts the click with the bound mData under the "TalneTixHolder_Item_Click_Action" key for
     * observers of actionLiveData.
     */
    private fun onItemClick(view: View) {
        val model = holderViewModel(SimpleViewModel::class.java)
        // LiveData setValue delivers to active observers at once on the main thread, so they see
        // this action before the reset below; they then also receive null and must ignore it.
        model.actionLiveData.value = ActionItem("TalneTixHolder_Item_Click_Action", mData)
        // 接收完消息后，将消息清空掉，下次需要监听到同样的ActionItem，才能有反应
        model.actionLiveData.value = null
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        itemView = rootView.findViewById(R.id.root_view)
        titleTv = rootView.findViewById(R.id.title_tv)
        rightIcon = rootView.findViewById(R.id.right_icon)
    }

    override fun update(data: TalneTixHolderBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        titleTv.text = data.value
        rightIcon.setVisible(data.isSelect)
        // Both branches set the background and the color, so a reused view never keeps the
        // previous row's style.
        if (data.isSelect) {
            itemView.background =
                ContextCompat.getDrawable(mContext, R.drawable.me_role_item_select_bg_1)
            titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.common_266DFD))

        } else {
            itemView.background =
                ContextCompat.getDrawable(mContext, R.drawable.me_role_item_normal_bg)
            titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.common_292A2D))
        }
    }

    companion object
}
