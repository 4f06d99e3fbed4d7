package com.rallato.clientapp.rallato.copyright.search.bean

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.changehead.ChangeHeadHolders
import app.changehead.ChangeHeadItem
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.SearchHolderFactories
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import app.api.Highlightable
import app.model.PageOrdered
import app.util4.StringUtils
import util.DrawableUtils
import util.or
import util.toText

class CopyrightInQueryBean : IApiBean, ChangeHeadItem, Highlightable, PageOrdered {

    /**
     * Pass-through override that only delegates to the interface default, like the other one-line
     * overrides in this class.
     */
    override fun comBGTextList(): List<CommonBgTextHolder.BgTextData>? {
        return super.comBGTextList()
    }

    override fun comSpaceView(view: View): Boolean {
        return super.comSpaceView(view)
    }

    override var isShowBottomLine = true

    override var defaultResId: Int? = R.drawable.common_rectangle_f5f5f5


    /**
     * The getter returns the stored value once it is non-empty and otherwise returns fullName as
     * text. This lets highlight() read the fallback, transform it and store the result.
     */
    override var comTitle :CharSequence = ""
        get() {
            if(field.isNotEmpty()) return field
            return  fullName.toText()
        }

    /**
     * Fills the tag from typeAndColor, using the label as text and the color resource as a rounded
     * background with white text. It returns true even when the view is null.
     */
    override fun comHandleTitleTextBt(view: TextView?): Boolean {
        view?.apply { typeAndColor.apply {
            text = first
            // The second element of typeAndColor is a color resource id, not a color value, so it
            // is resolved here first.
            background = DrawableUtils.roundedDrawable(resources.getColor(second), 2f)
            setTextColor(Color.parseColor("#FFFFFF"))
        } }
        return true
    }

    /**
     * The "S" check comes first, so isRootClick has no effect on items of that type.
     */
    private fun getMetaData(): HolderMetaData<out ChangeHeadItem, out BaseViewHolder<out ChangeHeadItem>> {
        return when {
            copyrightType == "S" -> SearchHolderFactories.copyrightFactory
            isRootClick -> ChangeHeadHolders.getSimpleHolder()
            else -> ChangeHeadHolders.getExtHolder()
        }
    }

    override val holderMetaData: HolderMetaData<out ChangeHeadItem, out BaseViewHolder<out ChangeHeadItem>>

        get() {
        return  getMetaData()
    }

    var  sid : String? = null
    var  copyrightOwner : String? = null
    var  copyrightType : String? = null
    var  fullName : String? = null
    var  shortName : String? = null
    var  type : String? = null
    var  firstPubDate : String? = null
    var  registerNo : String? = null
    var  versionNo : String? = null
    var  registerDate : String? = null
    var  classifyNo : String? = null
    var  reportCount = 0

    /**
     * Gives the key and value views weights of 1 and 2.5. The cast assumes both views sit in a
     * LinearLayout and throws otherwise.
     */
    val kvHandleViewFun : (key:TextView, value: TextView)-> Boolean = { key, value ->
        (key.layoutParams as  LinearLayout.LayoutParams).weight = 1.0f
        (value.layoutParams as  LinearLayout.LayoutParams).weight = 2.5f
        true
    }

    override fun comKVList(): MutableList<CommonKVHolder.CommonKVData> {
        return  if (copyrightType == "S") mutableListOf<CommonKVHolder.CommonKVData>(
                CommonKVHolder.CommonKVBean("软件简称：" to shortName,
                    kvHandleViewFun = kvHandleViewFun),
                CommonKVHolder.CommonKVBean("登记批准日期：" to StringUtils.replaceNull(registerDate, "-"),
                    kvHandleViewFun = kvHandleViewFun),
                CommonKVHolder.CommonKVBean("著作权人：" to copyrightOwnerSpan, kvHandleViewFun = kvHandleViewFun)
            ) else  mutableListOf<CommonKVHolder.CommonKVData>(
                CommonKVHolder.CommonKVBean("登记批准日期：" to StringUtils.replaceNull(registerDate, "-"),
                    kvHandleViewFun = kvHandleViewFun),
                CommonKVHolder.CommonKVBean("著作权人：" to copyrightOwnerSpan, kvHandleViewFun = kvHandleViewFun)
            )
    }

    override fun comHandleRightBt(view: TextView): Boolean {
        return super.comHandleRightBt(view)
    }

    override fun comBottomTextBt(view: TextView?): Boolean{
        return super.comBottomTextBt(view)
    }

    override fun comFaceUrl(): String? {
        return super.comFaceUrl()
    }

    override fun comHandleFace(view: ImageView): Boolean {
        return super.comHandleFace(view)
    }

    /**
     * 是否刷新高亮
     * */
    private var isShowHighLight = true

    /**
     * Turning this off makes later highlight() calls do nothing. The text already stored by
     * earlier calls is not cleared.
     */
    fun refreshIsShowHighLight(isShowHighLight: Boolean){
        this.isShowHighLight = isShowHighLight
    }

    fun refreshViewHolderModel(isRootClick: Boolean) {
        this.isRootClick = isRootClick
    }

    /**
     * Each call transforms the current values and stores them back. After the first call, the
     * input is the already transformed text, so repeated calls stack the transform.
     */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        if (isShowHighLight) {
            comTitle = transform(comTitle)
            copyrightOwnerSpan = transform(copyrightOwnerSpan)
        }
    }

    var copyrightOwnerSpan : CharSequence = ""
        get() = if (field.isNotEmpty()) field else copyrightOwner.toText()


    /**
     * List wrapper type for a page of these items.
     */
    class CopyrightInQueryWrapperBean: ListBean<CopyrightInQueryBean>()



    /**
     * Defaults to true, so the simple holder is used until refreshViewHolderModel(false) is
     * called.
     */
    private var isRootClick = true


    /**
     * 按作品类型返回标签文字和颜色
     * */
     val typeAndColor: Pair<String,Int> get() = (when (type) {
         "美术" -> "美术" to R.color.common_color_ffa92b
         "文字" -> "文字" to R.color.common_3e59cc
         "软件著作" -> "软著" to R.color.common_53CE7B
         else -> "其他" to R.color.common_3e59cc
    })
    fun getDataId(): String {
        return sid.or("")
    }

    /** 分页序号 */
    override var pageOrder: Int = 1

}
