/*
 * Adapts one law-and-regulation search result to the shared change-head list item, so the generic
 * simple holder from ChangeHeadHolders can render it. The title shows ltio until something assigns
 * a non-empty value. Two key/value rows show ldi and lsd through EmptyValueFormatter with "-" as
 * the fallback, and both rows share one width-weighting callback. A fixed tag badge is painted on
 * the title button, and highlight() rewrites the title text in place.
 */
package com.rallato.clientapp.rallato.laws.search.bean

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.widget.itemview.CommonItemHolder
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import com.rallato.clientapp.rallato.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

import app.changehead.ChangeHeadHolders
import app.changehead.ChangeHeadItem

import format.EmptyValueFormatter

import app.util4.ImageSizeUtils
import app.util4.StringUtils

import app.api.Highlightable

class LawsAndRegulationsInQueryBean :
    IApiBean,
    ChangeHeadItem,
    Highlightable {

    var cid: String? = null
    var lao: String? = null

    var lato: String? = null

    var ldi: String? = null

    var led: String? = null

    var lsd: String? = null

    var ltio: String? = null

    override var defaultResId: Int? = null

    val dataId: String get() = StringUtils.valueOrDefault(cid, "")


    /**
     * The backing field starts empty, so reads fall back to ltio. Once a non-empty value is
     * assigned, later changes to ltio no longer show.
     */
    override var comTitle: CharSequence = ""
        get() {
            if (field.isNotEmpty()) return field
            return StringUtils.nonNullText(ltio)
        }

    /**
     * Builds a new list on every call. Both rows pass the same kvHandleViewFun, so key and value
     * columns line up across rows.
     */
    override fun comKVList(): List<CommonKVHolder.CommonKVData> {
        return listOf(
            CommonKVHolder.CommonKVBean("发布日期：" to EmptyValueFormatter.format(ldi, "-"), kvHandleViewFun = kvHandleViewFun),
            CommonKVHolder.CommonKVBean("实施日期：" to EmptyValueFormatter.format(lsd, "-"), kvHandleViewFun = kvHandleViewFun)
        )
    }

    /**
     * Returns true even when textView is null and nothing is styled.
     */
    override fun comHandleTitleTextBt(textView: TextView?): Boolean {
        textView?.apply {
            text = "法律法规"
            setTextColor(Color.parseColor("#FFFFFF"))
            background = ImageSizeUtils.getDrawable(
                resources.getColor(R.color.common_3e59cc),
                radius = 2f
            )
        }
        return true
    }

    // 键与值按 1 : 3.5 的比例分配宽度
    private val kvHandleViewFun = { keyView: TextView, valueView: TextView ->
        (keyView.layoutParams as LinearLayout.LayoutParams).weight = 1f
        (valueView.layoutParams as LinearLayout.LayoutParams).weight = 3.5f
        true
    }


    /**
     * Reads comTitle through its getter. The first call therefore transforms the ltio fallback and
     * stores the result, and each repeat call transforms the already-transformed text again.
     */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        comTitle = transform(comTitle)
    }

    class LawsAndRegulationsInQueryWrapperBean : ListBean<LawsAndRegulationsInQueryBean>()


    override var isShowBottomLine: Boolean = true

    /**
     * Created once per instance, on first access.
     */
    override val holderMetaData: HolderMetaData<ChangeHeadItem, CommonItemHolder> by lazy {
        ChangeHeadHolders.getSimpleHolder()
    }
}
