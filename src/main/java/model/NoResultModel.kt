/*
 * Supplies an empty-state row for holder-metadata lists. The model returns shared metadata whose
 * factory builds a holder around a TextView made in code. Each bind then writes the model's text
 * into that view.
 */
package model

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * A list row that only says there is nothing to show, with [text] as the message.
 */
class NoResultModel(val text: String) : HolderMetaDataProvider {

    /**
     * Every instance returns the same lazily created metadata object.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() = noResultMeta
}

/**
 * Shows the message centred in a full-width row.
 */
class NoResultViewHolder(parent: ViewGroup) : BaseViewHolder<NoResultModel>(
    parent,
    TextView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        /**
         * setPadding takes pixels, so the 96 above and below is not scaled by screen density.
         */
        setPadding(0, 96, 0, 96)
        setTextColor(Color.parseColor("#999999"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }
) {
    override fun update(data: NoResultModel, payloads: MutableList<Any>) {
        // The base update runs first; the cast holds because the root passed to the constructor is
        // a TextView.
        super.update(data, payloads)
        (rootView() as TextView).text = data.text
    }
}

private val noResultMeta by lazy {
    // The layout id is 0 because the factory builds the view in code.
    HolderMetaData(NoResultModel::class.java, 0) { parent, _ -> NoResultViewHolder(parent) }
}
