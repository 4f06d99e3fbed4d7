/*
 * Shows a bold title above a block of tip lines taken from the bean's topTips, with the tips
 * joined one per line into a single text view.
 */
package com.rallato.clientapp.container.search.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.container.search.bean.SearchTipsHolderBean
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

@StabilityInferred(parameters = 0)
class SearchTipsHolder(
        parent: ViewGroup,
        layoutId: Int = R.layout.holder_common_search_tips
) :
        BaseViewHolder<SearchTipsHolderBean>(parent, layoutId) {

    private lateinit var titleView: TextView
    private lateinit var tipsView: TextView

    /**
     * The tips are joined with newline separators and no trailing newline, so ["a", "b", "c"]
     * gives "a\nb\nc". One item gives itself, and an empty list gives an empty string.
     */
    private fun joinTips(tipList: List<String>): String {
        return if (tipList.isEmpty()) {
            ""
        } else if (tipList.size == 1) {
            tipList[0]
        } else {
            return StringBuilder().apply {
                (0 until tipList.size - 1).forEach { i ->
                    this.append(tipList[i])
                    this.append("\n")
                }
                this.append(tipList.last())
            }.toString()
        }
    }

    override fun initView(rootView: View) {
        titleView = rootView.findViewById(R.id.common_search_search_tips_title)
        tipsView = rootView.findViewById(R.id.common_search_search_tips_list_text)
        // Fake bold is set only once here, since update never changes it.
        titleView.paint.isFakeBoldText = true
    }

    override fun update(data: SearchTipsHolderBean, payloads: MutableList<Any>) {
        // A missing bean, topTips or title sets the title to an empty string.
        titleView.text = data.bean?.topTips?.title ?: ""

        // A null tips list leaves tipsView unchanged, so it keeps the text from a previous bind.
        data.bean?.topTips?.tips?.let { tipsList ->
            tipsView.text = joinTips(tipList = tipsList)
        }
        // The base update runs only after both views have been filled.
        super.update(data, payloads)
    }

}
