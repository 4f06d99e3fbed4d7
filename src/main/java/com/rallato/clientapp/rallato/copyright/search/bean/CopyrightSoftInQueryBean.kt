package com.rallato.clientapp.rallato.copyright.search.bean

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.changehead.ChangeHeadHolders
import app.changehead.ChangeHeadItem
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.widget.itemview.CommonItemHolder
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import com.rallato.clientapp.rallato.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import app.api.Highlightable
import app.util4.StringUtils
import util.DrawableUtils
import util.toText

/**
 * 版权-软件著作权
 * */
class CopyrightSoftInQueryBean : IApiBean, ChangeHeadItem, Highlightable {
    override var isShowBottomLine = true

    override var defaultResId: Int? = R.drawable.common_rectangle_f5f5f5


    /**
     * Returns the stored title once it is non-empty and otherwise returns swfn as text, which is
     * the value highlight() transforms and stores.
     */
    override var comTitle :CharSequence = ""
        get() {
            if(field.isNotEmpty()) return field
            return  swfn.toText()
        }

    override fun comHandleTitleTextBt(view: TextView?): Boolean {
        view?.apply  {
           text  = "软著"
            background = DrawableUtils.roundedDrawable(Color.parseColor("#53CE7B"), 2f)
            setTextColor(Color.parseColor("#FFFFFF"))
        }
        return true
    }

    /**
     * Weights are 1 to 1.5, a narrower value column than the 1 to 2.5 of the general item. The
     * cast requires LinearLayout parents.
     */
    val kvHandleViewFun : (key:TextView, value: TextView)-> Boolean = { key, value ->
        (key.layoutParams as  LinearLayout.LayoutParams).weight = 1.0f
        (value.layoutParams as  LinearLayout.LayoutParams).weight = 1.5f
        true
    }

    override fun comTitle(view: TextView) {
        super.comTitle(view)
    }

    override fun comKVList(): MutableList<CommonKVHolder.CommonKVData> {
        return   mutableListOf(
                CommonKVHolder.CommonKVBean("登记日期：" to StringUtils.replaceNull(rd, "-"),
                    kvHandleViewFun = kvHandleViewFun),
                CommonKVHolder.CommonKVBean("著作权人：" to (copyrightWorksOwnerSpan ?: "--"), kvHandleViewFun = kvHandleViewFun)
            )
    }

    override fun comHandleRightBt(view: TextView): Boolean {
        return super.comHandleRightBt(view)
    }

    override fun comBGTextList(): List<CommonBgTextHolder.BgTextData>? {
        return super.comBGTextList()
    }

    override fun comBottomTextBt(view: TextView?): Boolean {
            return super.comBottomTextBt(view)
    }

    override fun comFaceUrl(): String? {
        return super.comFaceUrl()
    }

    override fun comHandleFace(view: ImageView): Boolean {
        return super.comHandleFace(view)
    }

    var swfn : String? = null
    var swid : String? = null
    var swp : String? = null
    var swv : String? = null
    var rd : String? = null
    var rn : String? = null
    var pyf : String? = null
    var swsn : String? = null
    var scon : String? = null
    var ctn : String? = null
    var pdf : String? = null
    var ry : String? = null

    /**
     * Null until highlight() fills it from swp.
     */
    var copyrightWorksOwnerSpan : CharSequence? = null


    /**
     * true selects the simple holder and false the extended one.
     */
    fun getMetaData(): HolderMetaData<ChangeHeadItem, CommonItemHolder> {
      return  if(isRootClick) { ChangeHeadHolders.getSimpleHolder()} else{  ChangeHeadHolders.getExtHolder()}
    }



    /**
     * There is no on/off gate here. The title is read back from its stored value, so repeated
     * calls stack the transform on it. The owner is rebuilt from raw swp each time, so its
     * transform is applied only once.
     */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        comTitle = transform(comTitle)
        copyrightWorksOwnerSpan = transform(swp.toText())
    }


    /**
     * Defaults to true, so the simple holder is used until refreshViewHolderModel(false) is
     * called.
     */
    private var isRootClick = true
    fun refreshViewHolderModel(isRootClick: Boolean) {
        this.isRootClick = isRootClick
    }

    class CopyrightSoftInQueryWrapperBean: ListBean<CopyrightSoftInQueryBean>()

    /**
     * Delegates to getMetaData() on each read, so a later change to isRootClick takes effect on
     * the next access.
     */
    override val holderMetaData: HolderMetaData<ChangeHeadItem, CommonItemHolder>

        get() {
        return  getMetaData()

    }
}
