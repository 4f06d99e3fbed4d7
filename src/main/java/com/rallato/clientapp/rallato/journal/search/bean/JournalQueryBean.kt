/*
 * Models one journal search hit as a list row. It holds raw string fields and highlighted
 * CharSequence copies. highlight fills the three span fields from the raw author, unit and
 * journal-name strings, and it replaces the title. comKVList shows those span fields, with each
 * label and value width split 1:4. Because the span fields stay null until highlight runs,
 * highlight must be called before the rows are rendered.
 */
package com.rallato.clientapp.rallato.journal.search.bean

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import app.changehead.ChangeHeadHolders
import app.changehead.ChangeHeadItem
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.widget.itemview.CommonItemHolder
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import com.rallato.clientapp.rallato.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import app.api.Highlightable
import util.DrawableUtils
import app.util4.orDefault
import util.toNonNullString as orEmptyText

class JournalQueryBean : IApiBean, ChangeHeadItem, Highlightable {
    var atio: String? = null

    /**期刊id*/
    var jid: String? = null
    var aao: String? = null

    var aaoSpann : CharSequence ?= null

    /**作者单位*/
    var aafo: String? = null

    var aafoSpan : CharSequence ?= null
    var ajto: String? = null

    var ajtoSpann : CharSequence ?= null

    var iss: String? = null

    var aabo: String? = null

    var afs: String? = null

    var apy: String? = null

    var avd: String? = null
    var akwo: String? = null


    override var defaultResId: Int? = null

    /**
     * Never null: a null jid becomes "", which makes the fragment skip opening a page.
     */
    val dataId: String get() = jid.orDefault("")

    override var comTitle: CharSequence = ""
        get() {
            // Empty means unset, so the getter falls back to atio, or to empty text if atio is
            // null. Assigning "" brings the fallback back.
            if (field.isNotEmpty()) return field
            return atio.orEmptyText()
        }

    override val holderMetaData: HolderMetaData<ChangeHeadItem, CommonItemHolder>
        get() = ChangeHeadHolders.getSimpleHolder()

    override var isShowBottomLine: Boolean = true

    /**
     * Styles the tag as white text on a round rect with radius 2. It still returns true when
     * textView is null.
     */
    override fun comHandleTitleTextBt(textView: TextView?): Boolean {
        if (textView != null) {
            textView.text = "期刊"
            textView.setTextColor(Color.parseColor("#FFFFFF"))
            textView.background =
                DrawableUtils.createRoundRect(textView.resources.getColor(R.color.common_3e59cc), 2f)
        }
        return true
    }

    /**
     * Uses the span fields, not the raw ones, so each value is null if highlight has not run.
     */
    override fun comKVList(): MutableList<CommonKVHolder.CommonKVData> {
        return mutableListOf(
            CommonKVHolder.CommonKVBean("作者：" to aaoSpann, kvHandleViewFun = kvHandleViewFun),
            CommonKVHolder.CommonKVBean("作者单位：" to aafoSpan, kvHandleViewFun = kvHandleViewFun),
            CommonKVHolder.CommonKVBean("期刊名称：" to ajtoSpann, kvHandleViewFun = kvHandleViewFun)
        )
    }

    /**键值文本宽度按 1:4 分配*/
    val kvHandleViewFun = { t: TextView, v: TextView ->
        (t.layoutParams as LinearLayout.LayoutParams).weight = 1f
        (v.layoutParams as LinearLayout.LayoutParams).weight = 4f
        true
    }

    override fun highlight(transform: (CharSequence) -> CharSequence) {
        // Reads through the getter, so an unset title is highlighted from atio and then stored.
        // Calling this again transforms the title a second time, while the other fields are
        // rebuilt from the raw strings.
        comTitle = transform(comTitle)
        aaoSpann = transform(aao.orEmptyText())
        aafoSpan = transform(aafo.orEmptyText())
        ajtoSpann = transform(ajto.orEmptyText())
    }

    /**
     * List wrapper type for a page of these beans.
     */
    class JournalQueryWrapperBean : ListBean<JournalQueryBean>()

}
