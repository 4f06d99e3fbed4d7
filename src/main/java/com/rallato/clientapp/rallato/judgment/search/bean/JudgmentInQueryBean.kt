/*
 * Holds one judgment search result and adapts it to the shared list-item contract: highlight turns
 * the title and both party names into highlighted text, comHandleTitleTextBt styles the case-type
 * tag, and comKVList builds the two party rows. The rows read ploSpan and deoSpan, which only
 * highlight fills, so highlight must run before the rows are built or their values stay null.
 */
package com.rallato.clientapp.rallato.judgment.search.bean

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import app.api.Highlightable
import app.changehead.ChangeHeadHolders
import app.changehead.ChangeHeadItem
import app.meta.AppMetaData
import app.util4.ImageSizeUtils
import app.util4.StringUtils
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.widget.itemview.CommonItemHolder
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class JudgmentInQueryBean : IApiBean, ChangeHeadItem, Highlightable {

    /**
     * Reading comTitle goes through its getter, so when no title is stored the ccto fallback is
     * the text transformed, and it is then written into the field, after which the getter returns
     * it directly.
     */
    override fun highlight(transform: (s: CharSequence) -> CharSequence) {
        comTitle = transform(comTitle)
        deoSpan = transform(StringUtils.orEmptyText(deo))
        ploSpan = transform(StringUtils.orEmptyText(plo))
    }

    /* 上诉人（原告）： */
    var plo: String? = null

    var cid: String? = null

    /* 是否存在PDF */
    var pdfexist: String? = null

    /* 案件类型 */
    var ct: String? = null

    /**
     * The stored value wins only when non-empty; with the default "" the getter falls back to
     * ccto.
     */
    override var comTitle: CharSequence = ""
        get() {
            if (field.isNotEmpty()) {
                return field
            }
            return StringUtils.orEmptyText(ccto)
        }

    var ccto: String? = null

    var cdn: String? = null

    /**
     * 被上诉人（被告）：
     */
    var deo: String? = null

    var ctio: String? = null

    var sizeNo: Int? = null
    /**
     * Weights of 1 and 2 give the key one third of the row's spare width and the value two thirds.
     * Both cells must sit in a LinearLayout, or the casts throw ClassCastException.
     */
    val kvHandleViewFun: ((TextView, TextView) -> Boolean) = { key, value ->
        (key.layoutParams as LinearLayout.LayoutParams).weight = 1f
        (value.layoutParams as LinearLayout.LayoutParams).weight = 2f
        true
    }
    /**
     * Set only by highlight and passed by comKVList as the row values, so they stay null until
     * highlight runs.
     */
    var ploSpan: CharSequence? = null
    var deoSpan: CharSequence? = null

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so color must
     * be a hex string such as "#53CE7B".
     */
    private fun setBgColor(view: TextView, color: String) {
        view.background = ImageSizeUtils.getDrawable(Color.parseColor(color), 2f)
    }

    /* 根据案件类型设置标签文字与背景色 */
    override fun comHandleTitleTextBt(view: TextView?): Boolean {
        view?.apply {
            // Each known case type is shown as its own text on the theme color, except 网络域名, which
            // gets the fixed green. Any other value, including null, shows 其他.
            when (ct) {
                "作品广播权" -> {
                    text = "作品广播权"
                    setBgColor(this, AppMetaData.getThemeColor())
                }
                "专利" -> {
                    text = "专利"
                    setBgColor(this, AppMetaData.getThemeColor())
                }
                "商标" -> {
                    text = "商标"
                    setBgColor(this, AppMetaData.getThemeColor())
                }
                "著作权" -> {
                    text = "著作权"
                    setBgColor(this, AppMetaData.getThemeColor())
                }
                "商业机密" -> {
                    text = "商业机密"
                    setBgColor(this, AppMetaData.getThemeColor())
                }
                "技术合同" -> {
                    text = "技术合同"
                    setBgColor(this, AppMetaData.getThemeColor())
                }
                "科技成果" -> {
                    text = "科技成果"
                    setBgColor(this, AppMetaData.getThemeColor())
                }
                "网络域名" -> {
                    text = "网络域名"
                    setBgColor(this, "#53CE7B")
                }
                "不正当竞争" -> {
                    text = "不正当竞争"
                    setBgColor(this, AppMetaData.getThemeColor())
                }
                "不正当纠纷" -> {
                    text = "不正当纠纷"
                    setBgColor(this, AppMetaData.getThemeColor())
                }
                "反不正当竞争" -> {
                    text = "反不正当竞争"
                    setBgColor(this, AppMetaData.getThemeColor())
                }
                else -> {
                    text = "其他"
                    setBgColor(this, AppMetaData.getThemeColor())
                }
            }
            // Applied after the branch, so every label gets white text on its colored background.
            setTextColor(Color.parseColor("#FFFFFF"))
        }
        return true
    }

    override fun comKVList(): MutableList<CommonKVHolder.CommonKVData> {
        val list: MutableList<CommonKVHolder.CommonKVData> = mutableListOf()
        // The appellant row always comes first, then the respondent row, and both use the 1:2
        // width split.
        list.add(CommonKVHolder.CommonKVBean("上诉人 ( 原告 ) ：" to ploSpan, kvHandleViewFun = kvHandleViewFun))
        list.add(CommonKVHolder.CommonKVBean("被上诉人 ( 被告 ) ：" to deoSpan, kvHandleViewFun = kvHandleViewFun))
        return list
    }

    fun getDataId(): String {
        return StringUtils.orDefault(cid, "")
    }

    override var defaultResId: Int? = null

    class JudgmentInQueryWrapperBean : ListBean<JudgmentInQueryBean>()

    override val holderMetaData: HolderMetaData<ChangeHeadItem, CommonItemHolder> by lazy {
        ChangeHeadHolders.getSimpleHolder()
    }

    override var isShowBottomLine: Boolean = true
}
