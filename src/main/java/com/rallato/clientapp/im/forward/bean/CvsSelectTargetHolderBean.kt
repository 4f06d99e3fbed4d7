package com.rallato.clientapp.im.forward.bean

import android.content.Context
import checkable.CheckViewItemData
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.checkview.CheckViewCheckBoxHolder
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * Checkbox row for picking forward targets; besides the stripe fields it keeps its own checked and
 * enabled state, which is not derived from cvsListBean.
 */
class CvsSelectTargetHolderBean(var cvsListBean: CvsListBean) : IApiBean, HolderMetaDataProvider,
    StripeViewHolder.StripeData, CheckViewItemData {

    /**
     * Uses the checkbox factory, so the row is bound as CheckViewItemData, not as a plain stripe.
     */
    private val holderMetaData: HolderMetaData<CheckViewItemData, CheckViewCheckBoxHolder> =
        ImViewHolderFactories.checkBoxFactory
    /**
     * Rows start enabled and unchecked until the list sets them.
     */
    private var cvhEnable: Boolean = true
    private var cvhChecked: Boolean = false
    private var defaultResId: Int = 0  //默认图片
    private var headUrl: String = ""   //头像链接
    private var headTvStr: String = ""  //头像文字
    private var titleTextStr: CharSequence = "" // title 的文字
    private var subTitleStr: CharSequence = "" //第二行显示内容
    private var secondTitleStr: String = ""  //第二行显示的标题

    override fun getHolderMetaData(): HolderMetaData<CheckViewItemData, CheckViewCheckBoxHolder> {
        return holderMetaData
    }

    override fun getDefaultResId(): Int {
        return defaultResId
    }

    override fun getCvhChecked(): Boolean {
        return cvhChecked
    }

    override fun setCvhChecked(checked: Boolean) {
        cvhChecked = checked
    }

    override fun getCvhEnable(): Boolean {
        return cvhEnable
    }

    override fun setCvhEnable(enable: Boolean) {
        cvhEnable = enable
    }


    fun setDefaultResId(id: Int) {
        defaultResId = id
    }

    /**
     * Returns cvsListBean.faceImgUrl(), not the headUrl field, so setHeadUrl has no effect on what
     * this returns.
     */
    override fun getHeadUrl(): String {
        return cvsListBean.faceImgUrl()
    }

    fun setHeadUrl(url: String) {
        headUrl = url
    }

    /**
     * Returns cvsListBean.getLastTwoName(), not headTvStr, so setHeadTvStr does not change the
     * result.
     */
    override fun getHeadTvStr(): String {
        return cvsListBean.getLastTwoName()
    }

    fun setHeadTvStr(text: String) {
        headTvStr = text
    }

    /**
     * Group conversations show group name with members, single ones the full name; setTitleTextStr
     * does not change this.
     */
    override fun getTitleTextStr(): CharSequence {
        return if (cvsListBean.isGroup()) {
            cvsListBean.groupNameAndMembers()
        } else {
            cvsListBean.getFullName()
        }
    }

    fun setTitleTextStr(text: CharSequence) {
        titleTextStr = text
    }

    /**
     * Groups get an empty subtitle; setSubTitleStr does not change the result.
     */
    override fun getSubTitleStr(): CharSequence {
        return if (cvsListBean.isGroup()) {
            ""
        } else cvsListBean.getExternalContactCompanyLabelWithoutAt()
    }

    fun setSubTitleStr(text: CharSequence) {
        subTitleStr = text
    }

    override fun getSecondTitleStr(): String {
        return secondTitleStr
    }

    fun setSecondTitleStr(text: String) {
        secondTitleStr = text
    }

    override fun clickAction(context: Context) {
    }
}
