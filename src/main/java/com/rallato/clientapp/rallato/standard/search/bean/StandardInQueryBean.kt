/*
 * Describes one row of the standard search results for the shared change-head item layout. The row
 * shows a title with a fixed tag beside it and two key-value lines: the English name and the
 * implementation date. highlight passes the title and the English name through a transform
 * supplied by the caller. The English-name line reads stieSpan, so it stays null until highlight
 * has run. dataId turns sid into the id used to open the detail page.
 */
package com.rallato.clientapp.rallato.standard.search.bean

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
import format.EmptyValueFormatter as DateTextFormatter
import util.DrawableUtils
import app.util4.orDefault
import util.orDefaultText

/**
 * 标准搜索列表bean
 */
class StandardInQueryBean: IApiBean, ChangeHeadItem, Highlightable {

    var sn: String? = null

    /** 标题 */
    var stic: String? = null

    /** 英文名称 */
    var stie: String? = null

    /** 英文名称（高亮后） */
    var stieSpan: CharSequence? = null

    var sbd: String? = null

    var stio: String? = null

    var ss: String? = null

    var tsc: String? = null

    /** 实施日期 */
    var sed: String? = null

    /** id */
    var sid: String? = null

    override var defaultResId: Int? = null

    /**
     * When the backing field is empty, the getter falls back to stic. For example, with field ""
     * and stic "GB 1", a read returns "GB 1". Assigning "" therefore brings back the stic value.
     */
    override var comTitle: CharSequence = ""
        get() {
            /** 已设置标题时直接返回 */
            return if (field.isNotEmpty()) {
                field
            } else {
                /** 未设置时取 stic */
                stic.orDefaultText()
            }
        }

    /** 跳转详情id */
    val dataId
        get() = sid.orDefault("")

    /** 标题标签 */
    override fun comHandleTitleTextBt(view: TextView?): Boolean {
        // With a null view this returns true and styles nothing.
        view?: return true
        // The tag is always the text "其他", in white, on a rounded background made from the color
        // common_3e59cc, whatever the row holds.
        view.text = "其他"
        view.setTextColor(Color.parseColor("#FFFFFF"))
        view.background = DrawableUtils.createRoundBackground(view.resources.getColor(R.color.common_3e59cc), 2f)

        return true
    }

    /** 键值视图的宽度权重 */
    val kvHandleViewFun:(keyView: TextView,valueView: TextView)->Boolean = { keyView: TextView, valueView: TextView ->
        (keyView.layoutParams as LinearLayout.LayoutParams).weight = 1f
        (valueView.layoutParams as LinearLayout.LayoutParams).weight = 3.5f
        true
    }

    /** 键值信息列表 */
    override fun comKVList(): List<CommonKVHolder.CommonKVData> {
        // Both rows share kvHandleViewFun, which sets the key and value weights to 1 and 3.5. That
        // cast requires both views to sit inside a LinearLayout. The date row passes sed to
        // DateTextFormatter.format with "-" as its second argument.
        return listOf(
            CommonKVHolder.CommonKVBean(
                "英文名称：" to stieSpan,
                kvHandleViewFun = kvHandleViewFun
            ),
            CommonKVHolder.CommonKVBean(
                "实施日期：" to DateTextFormatter.format(sed, "-"),
                kvHandleViewFun = kvHandleViewFun
            )
        )
    }

    override var isShowBottomLine: Boolean = true

    /**
     * The holder metadata is fetched lazily, once for each bean instance.
     */
    override val holderMetaData: HolderMetaData<ChangeHeadItem, CommonItemHolder> by lazy { ChangeHeadHolders.getSimpleHolder() }

    /**
     * 标准返回列表
     */
    class StandardInQueryWrapperBean : ListBean<StandardInQueryBean>()

    /**
     * comTitle reads through its fallback getter, so the transform receives stic when no title was
     * set. The result is then stored in the field. A second call transforms text that is already
     * highlighted. stieSpan, by contrast, is always rebuilt from the raw stie.
     */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        comTitle = transform(comTitle)
        stieSpan = transform(stie.orDefaultText())
    }
}
