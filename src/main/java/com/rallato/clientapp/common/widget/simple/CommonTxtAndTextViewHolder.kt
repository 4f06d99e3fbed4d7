/*
 * Shows two text views side by side with an optional separator line, and reports taps on the whole
 * row. initView finds the views and initListener posts the bound data under
 * ACTION_ITEM_CLICK_ACTION. update lets the data customize the first view, then writes both texts
 * and toggles the separator.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

/**
 * 描述: 左右textview的holder
 */
class CommonTxtAndTextViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<CommonTxtAndTextViewHolder.TxtAndTextData>(parent, layoutId) {

    lateinit var first_tv: TextView
    lateinit var second_tv: TextView
    /**
     * Nullable because the chosen layout may not contain right_space_line; findViewById then
     * returns null and the toggle is skipped.
     */
    private var rightSpaceLine: View? = null

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            holderViewModel<SimpleViewModel>().actionLiveData.value = ActionItem(ACTION_ITEM_CLICK_ACTION, mData)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        first_tv = rootView.findViewById(R.id.first_tv)
        second_tv = rootView.findViewById(R.id.second_tv)
        rightSpaceLine = rootView.findViewById(R.id.right_space_line)
    }

    override fun update(data: TxtAndTextData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The hook runs before firstText is assigned, so it can style first_tv, but any text it
        // sets is replaced.
        data.bindFirstTextView(first_tv)
        first_tv.text = data.firstText
        second_tv.text = data.secondText
        rightSpaceLine?.setVisible(data.isRightSpaceLineVisible)
    }

    companion object{
        const val ACTION_ITEM_CLICK_ACTION = "CommonTxtAndTextViewHolder_item_click_action"
    }

    /**
     * Unlike the other data types here, this interface does not extend HolderMetaDataProvider.
     */
    interface TxtAndTextData {

        /**
         * 自定义处理第一个 TextView
         */
        fun bindFirstTextView(firstTv: TextView)

        val firstText: String

        val secondText: String

        val isRightSpaceLineVisible: Boolean
    }
}
