/*
 * Binds a title row of the global search list from a GlobalSearchTitleBean. The row has a bold key
 * text, an optional value text and an icon, and the value and icon share one visibility flag.
 * initView looks up the three views, initListener wires the click on the value text, and update
 * copies the bean into the views. A click on the value runs the bean's own action if it has one.
 * If it has none, the click posts an ActionItem to the holder's SimpleViewModel liveData instead.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTitleBean
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

/**
 * @Description 标题 ItemHolder
 */
class GlobalSearchTitleItemHolder(viewGroup: ViewGroup, layoutId: Int) :
    BaseViewHolder<GlobalSearchTitleBean>(viewGroup, layoutId) {

    private var titleView: TextView? = null
    private var valueView: TextView? = null
    private var actionIcon: ImageView? = null

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // valueView is assigned in initView, so this listener is attached only if initView has
        // already run; otherwise the safe call skips it silently.
        valueView?.setOnClickListener {
            if (mData?.action == null) {
                holderViewModel(SimpleViewModel::class.java).liveData
                    .value = ActionItem("GlobalSearchTitleItemHolder_value_click", mData)
            } else {
                mData?.also {
                    it.action?.invoke(mContext, mQZDContext)
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        titleView = rootView.findViewById<TextView>(R.id.tv_key).apply { paint.isFakeBoldText = true }

        valueView = rootView.findViewById(R.id.tv_value)

        actionIcon = rootView.findViewById(android.R.id.icon)
    }

    override fun update(data: GlobalSearchTitleBean, payloads: MutableList<Any>) {
        super.update(data, payloads)

        titleView?.text = data.titleStr
        // A null value string clears the text, so a recycled holder does not show the
        // value of an earlier bean.
        valueView?.text = data.titleValueStr

        // The value text and the icon are shown or hidden together by isShowAction.
        valueView?.isVisible = data.isShowAction
        actionIcon?.isVisible = data.isShowAction

        // A null textColor leaves the icon's current tint unchanged.
        data.textColor?.also { color ->
            actionIcon?.imageTintList = ColorStateList.valueOf(color)
        }
    }

    companion object
}
