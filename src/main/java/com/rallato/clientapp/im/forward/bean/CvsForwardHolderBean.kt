/*
 * Adapts one CvsListBean conversation entry into StripeData for a stripe row built by
 * stripeCompanyFactory. The head URL, head text, title and subtitle are worked out from
 * cvsListBean on every read, so they follow changes to that bean or to the cvsListBean reference.
 * Only defaultResId and secondTitleStr return values stored by their setters.
 */
package com.rallato.clientapp.im.forward.bean

import android.content.Context
import app.util4.lastTwoChars
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class CvsForwardHolderBean(var cvsListBean: CvsListBean) : IApiBean, HolderMetaDataProvider,
    StripeViewHolder.StripeData {

    /**
     * Taken from ImViewHolderFactories.stripeCompanyFactory when the bean is built, and returned
     * unchanged by holderMetaData, which decides the holder type for this item.
     */
    private val mHolderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> =
        ImViewHolderFactories.stripeCompanyFactory
    /**
     * Zero until setDefaultResId supplies a resource id.
     */
    private var mDefaultResId: Int = 0  //默认图片
    private var mHeadUrl: String = ""   //头像链接
    private var mHeadTvStr: String = ""  //头像文字
    private var mTitleTextStr: CharSequence = "" // title 的文字
    private var mSubTitleStr: CharSequence = "" //第二行显示内容
    /**
     * Empty until setSecondTitleStr is called; secondTitleStr returns it as stored.
     */
    private var mSecondTitleStr: String = ""  //第二行显示的标题


    override val holderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> get() {
        return mHolderMetaData
    }

    override val defaultResId: Int get() {
        return mDefaultResId
    }

    fun setDefaultResId(id: Int) {
        mDefaultResId = id
    }

    /**
     * Returns cvsListBean.faceImgUrl(), not the mHeadUrl field, so setHeadUrl has no effect on what
     * this returns.
     */
    override val headUrl: String get() {
        return cvsListBean.faceImgUrl()
    }

    fun setHeadUrl(url: String) {
        mHeadUrl = url
    }

    /**
     * Returns cvsListBean.name().toString().lastTwoChars(), not mHeadTvStr, so setHeadTvStr does not change the
     * result.
     */
    override val headTvStr: String get() {
        return cvsListBean.name().toString().lastTwoChars()
    }

    fun setHeadTvStr(text: String) {
        mHeadTvStr = text
    }

    /**
     * isGroup() is checked on each read: groups show groupNameAndMembers() and everything else
     * shows name().
     */
    override val titleTextStr: CharSequence get() {
        return if (cvsListBean.isGroup()) {
            cvsListBean.groupNameAndMembers()
        } else {
            cvsListBean.name()
        }
    }

    fun setTitleTextStr(text: CharSequence) {
        mTitleTextStr = text
    }

    /**
     * Group conversations get an empty subtitle; one-to-one entries show
     * getExternalContactCompanyLabel().
     */
    override val subTitleStr: CharSequence get() {
        return if (cvsListBean.isGroup()) {
            ""
        } else cvsListBean.getExternalContactCompanyLabel()
    }

    fun setSubTitleStr(text: CharSequence) {
        mSubTitleStr = text
    }

    override val secondTitleStr: String get() {
        return mSecondTitleStr
    }

    fun setSecondTitleStr(text: String) {
        mSecondTitleStr = text
    }

    override fun clickAction(context: Context) {
    }
}
