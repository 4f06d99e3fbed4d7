/*
 * Represents one review decision search hit and supplies the title, badge style and key-value rows
 * drawn by the shared change-head list holder. The title falls back to the tio text whenever
 * comTitle is empty. highlight rewrites both the title and asoSpan, so matches appear in the title
 * and in the first key-value row. asoSpan is filled only by highlight, so without that call the
 * first row is given null.
 */
package com.rallato.clientapp.rallato.reviewdecision.search.bean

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

/**
 * 搜索结果项目bean
 */
class ReviewDecisionInQueryBean : IApiBean, ChangeHeadItem, Highlightable {

    /**
     * List response wrapper whose items are this bean.
     */
    class ReviewDecisionInQueryWrapperBean : ListBean<ReviewDecisionInQueryBean>()


    override var defaultResId: Int? = null

    var ano: String? = null

    var ad: String? = null

    //专利权人
    var aso: String? = null

    var apo: String? = null

    var ridd: String? = null

    //无效决定类型
    var ridt: String? = null

    //复审决定
    var ridv: String? = null

    //主键
    var pk: String? = null

    var apc: String? = null

    var cid: String? = null

    override var comTitle: CharSequence = ""
        get() {
            // A non-empty stored title wins; otherwise StringUtils.displayText(tio) is computed
            // again on every read.
            return if (field.isNotEmpty()) {
                field
            } else {
                StringUtils.displayText(tio)
            }
        }
    override var isShowBottomLine: Boolean = true


    var riapo: String? = null

    var rilb: String? = null

    var tio: String? = null

    /**
     * Styles the badge by the ridt text: 无效决定 gets white text on orange, 撤销复审 grey text on light
     * grey, and anything else, null included, white text on the app theme colour. It returns true
     * even when textView is null.
     */
    override fun comHandleTitleTextBt(textView: TextView?): Boolean {
        textView?.apply {
            text = StringUtils.displayText(ridt)
            when (ridt) {
                "无效决定" -> {
                    setTextColor(Color.parseColor("#FFFFFF"))
                    background = ImageSizeUtils.getDrawable(Color.parseColor("#FEA531"), 2F)
                }
                "撤销复审" -> {
                    setTextColor(Color.parseColor("#999999"))
                    background = ImageSizeUtils.getDrawable(Color.parseColor("#e1e2e3"), 2F)
                }
                else -> {
                    setTextColor(Color.parseColor("#FFFFFF"))
                    background = ImageSizeUtils.getDrawable(Color.parseColor(AppMetaData.getThemeColor()), 2F)
                }
            }
        }
        return true
    }

    /**
     * Used by both rows; it casts both views' params to LinearLayout.LayoutParams and sets weights
     * 1 and 3.5, so the value gets 3.5 of the 4.5 weight shares.
     */
    private val kvHandleViewFun: (TextView, TextView) -> Boolean = { tvKey, tvValue ->
        (tvKey.layoutParams as LinearLayout.LayoutParams).weight = 1F
        (tvValue.layoutParams as LinearLayout.LayoutParams).weight = 3.5F
        true
    }

    override fun comKVList(): List<CommonKVHolder.CommonKVData> =
        listOf(
            CommonKVHolder.CommonKVBean("专利权人：" to asoSpan, kvHandleViewFun = kvHandleViewFun),
            CommonKVHolder.CommonKVBean("复审决定：" to StringUtils.displayText(ridv), kvHandleViewFun = kvHandleViewFun)
        )

    /**
     * The transform receives the getter's result, so a title that fell back to tio is stored back
     * into the field and is no longer recomputed.
     */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        comTitle = transform(comTitle)
        asoSpan = transform(StringUtils.displayText(aso))
    }

    /**
     * Created on first access and reused for this item.
     */
    override val holderMetaData: HolderMetaData<ChangeHeadItem, CommonItemHolder> by lazy {
        ChangeHeadHolders.getSimpleHolder()
    }

    var asoSpan: CharSequence? = null

    /**
     * Returns cid, or an empty string when cid is null; the fragment opens no details for an empty
     * id.
     */
    val dataId: String
        get() = StringUtils.orDefault(cid, "")
}
