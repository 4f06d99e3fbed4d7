package com.rallato.clientapp.im.forward.bean

import android.content.Context
import android.text.SpannableStringBuilder
import app.api.Highlightable
import app.config.LoginProvider
import app.im.util.sessionName
import app.util4.TextHelper2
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

/**
 * Forward row built from a session; identifier, nickname, headPortrait and type are copied once at
 * construction and do not follow later changes to qSessionInfo.
 */
class ForwardBean(var qSessionInfo : QSessionInfo) : IApiBean,
    StripeViewHolder.StripeData, Highlightable {

    private val holderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> =
        ImViewHolderFactories.stripeCompanyFactory
    private var defaultResId: Int = 0  //默认图片
    /**
     * Unlike the other fields here, the head URL is stored and getHeadUrl returns this field, so
     * setHeadUrl does take effect.
     */
    private var headUrl: String = qSessionInfo.getIcon()   //头像链接
    private var headTvStr: String = ""  //头像文字
    private var titleTextStr: CharSequence = "" // title 的文字
    private var subTitleStr: CharSequence = "" //第二行显示内容
    private var secondTitleStr: String = ""  //第二行显示的标题

    var identifier: String = qSessionInfo.getSessionId()
    var nickname: String = qSessionInfo.sessionName()
    var headPortrait: String = qSessionInfo.getIcon()
    var conversationTypeEnum: SessionType = qSessionInfo.getConversationTypeEnum()

    override fun getHolderMetaData(): HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> {
        return holderMetaData
    }

    override fun getDefaultResId(): Int {
        return defaultResId
    }

    override fun getHeadUrl(): String {
        return headUrl
    }

    fun setDefaultResId(id: Int) {
        defaultResId = id
    }

    fun setHeadUrl(url: String) {
        headUrl = url
    }

    override fun getHeadTvStr(): String {
        return qSessionInfo.sessionName()
    }

    fun setHeadTvStr(text: String) {
        headTvStr = text
    }

    /**
     * Single-able sessions show the nickname captured at construction; others show the live
     * session name.
     */
    override fun getTitleTextStr(): CharSequence {
        return if (qSessionInfo.isSingleAbleSession()) {
            nickname
        } else {
            // Staff groups omit the member count; other groups append e.g. " (12人)" in grey at the
            // smaller dimension.
            val text = if (qSessionInfo.getGroupInternalTypeEnum() != GroupInternalType.Staff) {
                " (${qSessionInfo.getMemCount()}人)"
            } else ""
            return SpannableStringBuilder(qSessionInfo.sessionName()).apply {
                append(
                    TextHelper2.highlightWithDimen(
                        BaseApplication.instance, text, text,
                        R.color.common_999, R.dimen.common_24
                    )
                )
            }
        }
    }

    fun setTitleTextStr(text: CharSequence) {
        titleTextStr = text
    }

    // Shows the other user's company name when it differs from the logged-in user's company
    override fun getSubTitleStr(): CharSequence {
        if (qSessionInfo.getConversationTypeEnum() == SessionType.Group) {
            return ""
        }
        // Null when the session id cannot be split into user and company parts; the user is looked
        // up with the final argument false.
        var info =
            SessionType.splitSingleUserId(qSessionInfo.getSessionId())?.let { part ->
                QimSdk.userManager.getUserInfo(part.getUserId(), part.getCompanyId(), false)
            }
        // A null info also differs from the current company id, but then company is null and both
        // blank checks fall through to "".
        if (LoginProvider.providerHelper.getCurrentUser().getCompanyId() != info?.getCompanyId()) {
            val company = info?.getCompany()
            // Prefers the short company name, falling back to the full name.
            if (!TextHelper2.isBlank(company?.getCompanySimpleName())) {
                return company?.getCompanySimpleName().toString()
            } else if (!TextHelper2.isBlank(company?.getCompanyName())) {
                return company?.getCompanyName().toString()
            }
        }
        return ""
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

    /**
     * Rewrites the stored title with the keyword transform; getTitleTextStr still builds the title
     * from the session, so the stored text is not what it returns.
     */
    override fun highlight(transform: (getKeyword: CharSequence) -> CharSequence) {
        setTitleTextStr(transform.invoke(getTitleTextStr()))
    }
}
