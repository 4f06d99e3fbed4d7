/*
 * Shows suggested search words as tappable chips in a flexbox, and each tap posts its word on a
 * LiveEventBus channel. update rebuilds all chips from the wrapped list every time the holder is
 * bound.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.flexbox.FlexboxLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.container.global.home.channel.bean.SearchSuggestKey
import com.rallato.clientapp.container.global.home.channel.bean.WrapSearchSuggestKey
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

@StabilityInferred(parameters = 0)
class SearchSuggestViewHolder(parent: ViewGroup) : BaseViewHolder<WrapSearchSuggestKey>(parent, R.layout.item_hoder_search_suggest) {

    companion object {
        private fun onSuggestClick(key: SearchSuggestKey, view: View) {
            // Observers of this key receive a pair of the tapped word and the fixed value 6.
            LiveEventBus.get<Any>("GlobalSearchSuggestFragment_item_search_event").post(key.word to 6)
        }
    }

    private val inflater = LayoutInflater.from(parent.context)

    private lateinit var flexboxLayout: FlexboxLayout

    private fun createSuggestView(value: SearchSuggestKey): TextView {
        // Inflated against flexboxLayout so it gets that parent's layout params, but not attached;
        // update adds it.
        val text = inflater.inflate(R.layout.item_suggest_key, flexboxLayout, false) as TextView
        text.setOnClickListener { view -> onSuggestClick(value, view) }
        text.text = value.word
        return text
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        flexboxLayout = rootView.findViewById(R.id.layout_suggest)
    }

    override fun update(data: WrapSearchSuggestKey, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Clears the chips from the previous bind. A null list leaves the layout empty, and null
        // or empty words are skipped.
        flexboxLayout.removeAllViews()
        data.data?.forEach {
            if (!it.word.isNullOrEmpty()) {
                val view = createSuggestView(it)
                flexboxLayout.addView(view)
            }
        }
    }
}
