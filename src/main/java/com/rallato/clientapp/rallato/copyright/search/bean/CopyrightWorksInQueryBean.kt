package com.rallato.clientapp.rallato.copyright.search.bean

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.Highlightable
import app.changehead.ChangeHeadHolders
import app.changehead.ChangeHeadItem
import app.search3.PathUtils
import util.DrawableUtils as ImageSizeUtils
import util.toDisplayText
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.widget.itemview.CommonItemHolder
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import com.rallato.clientapp.rallato.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 版权搜索--作品
 */
class CopyrightWorksInQueryBean : IApiBean, ChangeHeadItem, Highlightable {

    var anm: String? = null
    var author: String? = null
    var city: String? = null
    /**
     * Stays null until `highlight` runs, so `comKVList` shows "--" in the owner row before then.
     */
    var copyrightWorksOwnerSpan: CharSequence? = null
    var country: String? = null
    override var defaultResId: Int? = null
    var fd: String? = null
    var fpd: String? = null
    var fpy: String? = null
    var fv: String? = null
    var hid: String? = null
    var owner: String? = null
    var pd: String? = null
    var province: String? = null
    var pv: String? = null
    var rd: String? = null
    var rn: String? = null
    var rv: String? = null

    var szid: String? = null

    var type: String? = null

    /**
     * This override and the other `com*` overrides that call `super` only forward to the interface
     * defaults.
     */
    override fun comBGTextList(): List<CommonBgTextHolder.BgTextData>? =
        super.comBGTextList()

    override fun comBottomTextBt(view: TextView?): Boolean =
        super.comBottomTextBt(view)



    override fun comFaceUrl(): String? = super.comFaceUrl()

    override fun comHandleFace(view: ImageView): Boolean = super.comHandleFace(view)

    override fun comHandleRightBt(view: TextView): Boolean = super.comHandleRightBt(view)

    /**
     * Maps `type` to a short badge label on a rounded background with radius 2.0f. A null or
     * unmatched type falls to `else`, which shows "其他" in the same color as the "文字" case. For
     * example, "软件著作" becomes the shorter label "软著". Returns true even when `textView` is null.
     */
    override fun comHandleTitleTextBt(textView: TextView?): Boolean {
        textView?.let {
            when (type) {
                "文字" -> {
                    it.text = "文字"
                    it.background = ImageSizeUtils.createRoundBackground(it.resources.getColor(R.color.common_3e59cc), 2.0f)
                }
                "美术" -> {
                    it.text = "美术"
                    it.background = ImageSizeUtils.createRoundBackground(Color.parseColor("#FFA92B"), 2.0f)
                }
                "软件著作" -> {
                    it.text = "软著"
                    it.background = ImageSizeUtils.createRoundBackground(Color.parseColor("#53CE7B"), 2.0f)
                }
                else -> {
                    it.text = "其他"
                    it.background = ImageSizeUtils.createRoundBackground(it.resources.getColor(R.color.common_3e59cc), 2.0f)
                }
            }
            // White text is applied after every branch, so only the label and background vary by
            // type.
            it.setTextColor(Color.parseColor("#FFFFFF"))
        }
        return true
    }

    /**
     * The backing field starts empty, so the getter returns `anm`'s display text until something
     * non-empty is assigned, and the stored value is used from then on.
     */
    override var comTitle: CharSequence = ""
        get() {
            if (field.isNotEmpty()) return field
            return anm.toDisplayText()
        }

    override var isShowBottomLine: Boolean = true

    /**
     * 著作权人为null时不会传null，会传--
     */
    override fun comKVList(): List<CommonKVHolder.CommonKVData> =
        listOf(
            CommonKVHolder.CommonKVBean(
                Pair("登记日期：", PathUtils.normalizeSource(rd, "-")),
                kvHandleViewFun = kvHandleViewFun
            ),
            CommonKVHolder.CommonKVBean(
                Pair(
                    "著作权人：", copyrightWorksOwnerSpan ?: "--"
                ),
                kvHandleViewFun = kvHandleViewFun
            )
        )

    /**
     * 固定键与值的宽度比例为 1 : 1.5
     */
    val kvHandleViewFun: (key: TextView, value: TextView) -> Boolean = { key, value ->
        (key.getLayoutParams() as LinearLayout.LayoutParams).weight = 1.0f
        (value.getLayoutParams() as LinearLayout.LayoutParams).weight = 1.5f
        true
    }
    /**
     * Defaults to true, so the simple holder is used until `refreshViewHolderModel(false)` is
     * called.
     */
    private var isRootClick: Boolean = true

    /**
     * Recomputed on every read, so a flag change takes effect at the next bind without rebuilding
     * the item.
     */
    val metaData: HolderMetaData<ChangeHeadItem, CommonItemHolder>
        get() = if (isRootClick) ChangeHeadHolders.getSimpleHolder() else ChangeHeadHolders.getExtHolder()

    override val holderMetaData: HolderMetaData<ChangeHeadItem, CommonItemHolder>
        get() = metaData

    override fun comSpaceView(view: View): Boolean= super.comSpaceView(view)

    override fun comTitle(view: TextView)= super.comTitle(view)

    /**
     * Only flips the flag. The holder switch is seen the next time `holderMetaData` is read.
     */
    fun refreshViewHolderModel(isRootClick: Boolean) {
        this.isRootClick = isRootClick
    }

    /**
     * The title is transformed from the current `comTitle`, which is `anm`'s text on the first
     * call and the stored result on later calls. The owner span is rebuilt from the raw `owner` on
     * every call.
     */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        comTitle = transform(comTitle)
        copyrightWorksOwnerSpan = transform(owner.toDisplayText())
    }

    /**
     * Typed list container used to receive a page of these results.
     */
    class CopyrightWorksInQueryWrapperBean : ListBean<CopyrightWorksInQueryBean>()
}
