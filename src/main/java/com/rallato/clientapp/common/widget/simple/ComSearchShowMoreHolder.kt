/*
 * Shows the "more" row of the global search list and reports taps on it. Clicking the root view
 * posts an ActionItem carrying ACTION_ID_CLICK and the bound bean's cate to the SimpleViewModel
 * returned by holderViewModel. The update override adds nothing beyond the base binding.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.View
import android.view.ViewGroup
import app.holder.CommonShowMoreBean
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

/**
 *    - 全局搜索-更多
 */
class ComSearchShowMoreHolder(parent: ViewGroup) : BaseViewHolder<CommonShowMoreBean>(parent,
  R.layout.holder_common_global_search_showmore
) {

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.setOnClickListener {
            // mData is null until a bean is bound, so a tap before binding sends a null cate.
            holderViewModel<SimpleViewModel>().actionLiveData.value = ActionItem(ACTION_ID_CLICK,mData?.cate)
        }
    }

    override fun update(data: CommonShowMoreBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
    }

    companion object {
        /**
         * Observers of actionLiveData compare against this id to tell this tap from other holders'
         * actions.
         */
        const val ACTION_ID_CLICK  = "ComSearchShowMoreHolder_event_action_click"
    }
}
