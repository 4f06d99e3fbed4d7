package com.rallato.clientapp.rallato.copyright.search.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightInQueryBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel

/**
 * <p>
 *  版权搜索结果holder
 *
 */
class SoftViewHolder(parent: ViewGroup, layoutId: Int = R.layout.holder_copyright_software) : BaseViewHolder<CopyrightInQueryBean>(parent, layoutId) {

    private lateinit var tvTitle: TextView

    private lateinit var tvShortName: TextView

    private lateinit var tvData: TextView

    private lateinit var tvAuthor: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.tv_title)
        // The layout uses generic ids: tv_value1, tv_value2 and tv_value3 hold the short name,
        // register date and owner, in that order.
        tvShortName = rootView.findViewById(R.id.tv_value1)
        tvData = rootView.findViewById(R.id.tv_value2)
        tvAuthor = rootView.findViewById(R.id.tv_value3)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener{
            // The observer compares this action string exactly, so the text here and the text in
            // the observer must stay identical.
            holderViewModel<SimpleViewModel>().actionEvent().value = ActionItem("CommonItemHolder_clickitem", mData)
        }
    }

    override fun update(data: CopyrightInQueryBean, payloads: MutableList<Any>) {
        super.update(data, payloads)

        tvTitle.text = data.comTitle

        // A null, empty or whitespace-only short name shows "--". The other fields are shown as
        // given, even when empty.
        tvShortName.text = if (data.shortName.isNullOrBlank()) "--" else data.shortName

        tvData.text = data.registerDate

        tvAuthor.text = data.copyrightOwnerSpan
    }
}
