/*
 * Shows search records as rows in a LinearLayout, hidden until an update brings records. initView
 * finds the views, initListener wires the clear icon, and each update rebuilds every row from the
 * list. Both callbacks are read at click time, so a caller can set them after binding.
 */
package com.rallato.clientapp.container.search.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.rallato.clientapp.container.search.bean.SearchRecord
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setVisibleOrGone
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 最近查看: the user's recent search records with a clear-all button; a tap on a row hands the
 * record to itemAction. An empty list hides the whole item.
 */
class SearchRecordsViewHolder(parent: ViewGroup, @LayoutRes res: Int = R.layout.holder_search_records) :
    BaseViewHolder<List<SearchRecord>>(parent, res) {

    var clearAction: (() -> Unit)? = null
    var itemAction: ((SearchRecord) -> Unit)? = null

    private lateinit var ivClear: ImageView
    private lateinit var llRecords: LinearLayout
    private lateinit var myRootView: View

    override fun initView(rootView: View) {
        super.initView(rootView)
        myRootView = rootView
        ivClear = rootView.findViewById(R.id.iv_clear)
        llRecords = rootView.findViewById(R.id.ll_records)
        // Hidden from the start, so nothing shows before the first update with records.
        rootView.visibility = View.GONE
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        ivClear.setOnClickListener { clearAction?.invoke() }
    }

    override fun update(data: List<SearchRecord>, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Rows are rebuilt on each update; without this, binding 3 records after 2 would show 5
        // rows.
        llRecords.removeAllViews()
        setVisibleOrGone(myRootView, data.isNotEmpty())
        data.forEach { record ->
            val row = LayoutInflater.from(mContext)
                .inflate(R.layout.item_search_record, llRecords, false)
            row.findViewById<TextView>(R.id.tv_word).text = record.word ?: ""
            val label = row.findViewById<TextView>(R.id.tv_label)
            label.text = record.typeLabel ?: ""
            // A null or empty typeLabel removes the label, so the row shows the word alone.
            setVisibleOrGone(label, !record.typeLabel.isNullOrEmpty())
            // Each row's listener captures its own record, so a tap passes that record and not the
            // last one in the list.
            row.setOnClickListener { itemAction?.invoke(record) }
            llRecords.addView(row)
        }
    }
}
