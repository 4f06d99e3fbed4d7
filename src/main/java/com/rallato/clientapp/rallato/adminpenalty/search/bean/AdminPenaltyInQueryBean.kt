/*
 * Row model for an administrative penalty search result, drawn as a simple change-head item. The
 * title is comTitle, falling back to dname. A badge shows the penalty type, and two key-value rows
 * show the closing date and the respondent. highlight fills afpSpan from afp, and the respondent
 * row reads only afpSpan, so it stays null until highlight runs. The nested wrapper is the list
 * form for responses.
 */
package com.rallato.clientapp.rallato.adminpenalty.search.bean

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import app.api.Highlightable
import app.changehead.ChangeHeadHolders
import app.changehead.ChangeHeadItem
import app.search3.PathUtils
import app.util4.ImageSizeUtils
import app.util4.StringUtils
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import com.rallato.clientapp.rallato.R

/**
 *
 * @Description : 行政处罚
 */
class AdminPenaltyInQueryBean : IApiBean,
    ChangeHeadItem,
    Highlightable {

    var dname: String? = null
    var npdc: String? = null
    var pnp: String? = null
    var cld: String? = null
    var type: String? = null // 行政处罚种类
    var lid: String? = null
    var prov: String? = null
    var docn: String? = null
    var afp: String? = null // 被请求人
    var afpSpan: CharSequence? = null

    /**
     * The getter returns the stored value when it is non-empty, otherwise dname or "". For
     * example, with "" stored and dname "A", it returns "A".
     */
    override var comTitle: CharSequence = ""
        get() = if (field.isNotEmpty()) field else StringUtils.orEmpty(dname)

    /**
     * The badge text falls back to "行政处罚" when type is null. It is drawn white on a rounded
     * #cf525e background.
     */
    override fun comHandleTitleTextBt(textView: TextView?): Boolean {
        textView?.run {
            text = StringUtils.orDefault(type, "行政处罚")
            setTextColor(Color.parseColor("#FFFFFF"))
            background = ImageSizeUtils.getDrawable(Color.parseColor("#cf525e"), 2.0f)
        }
        return true
    }

    /**
     * A null closing date shows "-". The respondent value is afpSpan, not afp.
     */
    override fun comKVList(): List<CommonKVHolder.CommonKVData> {
        return listOf(
            CommonKVHolder.CommonKVBean(
                "结案日期：" to StringUtils.valueOrDefault(cld, "-"),
                kvHandleViewFun = kvHandleViewFun
            ),
            CommonKVHolder.CommonKVBean(
                "被请求人：" to afpSpan,
                kvHandleViewFun = kvHandleViewFun
            )
        )
    }

    override val holderMetaData by lazy { ChangeHeadHolders.getSimpleHolder() }

    override var isShowBottomLine: Boolean = true
    override var defaultResId: Int? = R.drawable.common_rectangle_f5f5f5

    /**
     * comTitle is read through its getter, so an empty stored title gets dname transformed and
     * then stored.
     */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        comTitle = transform(comTitle)

        //未匹配到则需要手动获取，并包裹高亮效果
        afpSpan = transform(StringUtils.orEmpty(afp))
    }

    /**
     * Gives lid, or "" when lid is null.
     */
    val dataId: String
        get() {
            return StringUtils.orDefault(lid, "")
        }

    /**
     * Sets key and value widths in a 1 : 3.5 ratio, and expects both views to have LinearLayout
     * layout params.
     */
    private val kvHandleViewFun: (key: TextView, value: TextView) -> Boolean = { k: TextView, v: TextView ->
        (k.layoutParams as LinearLayout.LayoutParams).weight = 1.0f
        (v.layoutParams as LinearLayout.LayoutParams).weight = 3.5f
        true
    }

    class AdminPenaltyInQueryWrapperBean : ListBean<AdminPenaltyInQueryBean>()
}
