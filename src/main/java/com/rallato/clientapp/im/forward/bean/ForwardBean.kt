/*
 * Wraps a QSessionInfo as a stripe row that can show search highlighting. The head URL,
 * identifier, nickname, portrait and session type are captured once at construction. headTvStr,
 * the group title and subTitleStr query qSessionInfo each time they are read. A title set through
 * setTitleTextStr overrides the computed one, and highlight uses that override to keep a
 * keyword-transformed title. subTitleStr looks up the peer's user info and compares its company
 * with the logged-in one.
 */
package com.rallato.clientapp.im.forward.bean

import android.content.Context
import android.text.SpannableStringBuilder
import app.api.Highlightable
import app.config.LoginProvider
import app.im.util.sessionName
import app.util4.StringHelper
import bean.SessionType
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.R
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.rallato.library.BaseApplication
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import api.QimSdk
import group.GroupInternalType

class ForwardBean(var qSessionInfo : QSessionInfo) : IApiBean,
    StripeViewHolder.StripeData, Highlightable {

    private val mHolderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> =
        ImViewHolderFactories.stripeCompanyFactory
    private var mDefaultResId: Int = 0  //默认图片
    /**
     * The head URL is stored and getHeadUrl returns this field, so setHeadUrl does take effect.
     */
    private var mHeadUrl: String = qSessionInfo.getIcon()   //头像链接
    private var mHeadTvStr: String = ""  //头像文字
    private var mTitleTextStr: CharSequence = "" // title 的文字
    private var mSubTitleStr: CharSequence = "" //第二行显示内容
    private var mSecondTitleStr: String = ""  //第二行显示的标题

    /**
     * These four are captured when the bean is built, and reassigning qSessionInfo does not update
     * them. Of the four, only nickname is read inside this class, as the title for single-able
     * sessions.
     */
    var identifier: String = qSessionInfo.getSessionId()
    var nickname: String = qSessionInfo.sessionName
    var headPortrait: String = qSessionInfo.getIcon()
    var conversationTypeEnum: SessionType = qSessionInfo.getConversationTypeEnum()

    override val holderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> get() {
        return mHolderMetaData
    }

    override val defaultResId: Int get() {
        return mDefaultResId
    }

    override val headUrl: String get() {
        return mHeadUrl
    }

    fun setDefaultResId(id: Int) {
        mDefaultResId = id
    }

    fun setHeadUrl(url: String) {
        mHeadUrl = url
    }

    /**
     * Returns the full live session name with no shortening.
     */
    override val headTvStr: String get() {
        return qSessionInfo.sessionName
    }

    fun setHeadTvStr(text: String) {
        mHeadTvStr = text
    }

    /**
     * Unless a title has been set, single-able sessions show the nickname captured at construction;
     * others show the live session name.
     */
    override val titleTextStr: CharSequence get() {
        // An empty stored title counts as unset and falls through to the computed title.
        if (mTitleTextStr.isNotEmpty()) return mTitleTextStr
        return if (qSessionInfo.isSingleAbleSession()) {
            nickname
        } else {
            // Staff groups leave out the member count. Any other group gets it appended: 12
            // members gives the name plus " (12人)", with the suffix styled by highlightWithDimen
            // using common_999 and common_24.
            val text = if (qSessionInfo.getGroupInternalTypeEnum() != GroupInternalType.Staff) {
                " (${qSessionInfo.getMemCount()}人)"
            } else ""
            return SpannableStringBuilder(qSessionInfo.sessionName).apply {
                append(
                    StringHelper.highlightWithDimen(
                        BaseApplication.instance, text, text,
                        R.color.common_999, R.dimen.common_24
                    )
                )
            }
        }
    }

    fun setTitleTextStr(text: CharSequence) {
        mTitleTextStr = text
    }

    // Shows the other user's company name when it differs from the logged-in user's company
    override val subTitleStr: CharSequence get() {
        // Group sessions never show a company subtitle.
        if (qSessionInfo.getConversationTypeEnum() == SessionType.Group) {
            return ""
        }
        // splitSingleUserId breaks the session id into user and company parts; if it returns null,
        // info stays null.
        var info =
            SessionType.splitSingleUserId(qSessionInfo.getSessionId())?.let { part ->
                QimSdk.historyManager.getUserInfo(part.getUserId(), part.getCompanyId(), false)
            }
        // Only a contact from another company gets a subtitle. With login company X and a contact
        // in company Y whose simple name is blank and whose full name is "Y Ltd", the result is "Y
        // Ltd". The same company returns empty.
        if (LoginProvider.provider.getCompanyId() != info?.getCompanyId()) {
            val company = info?.getCompany()
            if (!StringHelper.isBlank(company?.getCompanySimpleName())) {
                return company?.getCompanySimpleName().toString()
            } else if (!StringHelper.isBlank(company?.getCompanyName())) {
                return company?.getCompanyName().toString()
            }
        }
        return ""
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

    /**
     * Rewrites the stored title with the keyword transform applied to the title built from the
     * session; getTitleTextStr then returns the stored text.
     */
    override fun highlight(transform: (getKeyword: CharSequence) -> CharSequence) {
        // Clearing first makes titleTextStr rebuild from the session; without it, a title
        // highlighted earlier would be passed to transform again.
        setTitleTextStr("")
        setTitleTextStr(transform.invoke(titleTextStr))
    }
}
