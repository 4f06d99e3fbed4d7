package com.rallato.clientapp.im.forward.bean

import android.content.Context
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * Stripe row for a conversation in the forward list; head, title and subtitle are read live from
 * cvsListBean each time, so replacing cvsListBean changes what the row shows.
 */
class CvsForwardHolderBean(var cvsListBean: CvsListBean) : IApiBean, HolderMetaDataProvider,
    StripeViewHolder.StripeData {

    private val holderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> =
        ImViewHolderFactories.stripeCompanyFactory
    private var defaultResId: Int = 0  //默认图片
    private var headUrl: String = ""   //头像链接
    private var headTvStr: String = ""  //头像文字
    private var titleTextStr: CharSequence = "" // title 的文字
    private var subTitleStr: CharSequence = "" //第二行显示内容
    private var secondTitleStr: String = ""  //第二行显示的标题


    override fun getHolderMetaData(): HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> {
        return holderMetaData
    }

    override fun getDefaultResId(): Int {
        return defaultResId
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
