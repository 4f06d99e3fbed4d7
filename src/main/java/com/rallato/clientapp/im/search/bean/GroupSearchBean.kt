/*
 * Turns a group search result into a global search row, reading avatar, name and member count from
 * the wrapped group info on every access. highlight stores a transformed group name, and comTitle
 * appends a member-count suffix to it unless a title was assigned directly. Because the stored
 * name starts empty, the group name appears in the title only after highlight has run; before that
 * only the count is shown.
 */
package com.rallato.clientapp.im.search.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.widget.LinearLayout
import android.widget.TextView
import app.api.Highlightable
import app.im.util.groupName
import app.util4.TextHelper
import app.util4.StringHelper
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.search.holder.ImGlobalSearchItemViewHolder
import com.rallato.clientapp.qim.api.group.bean.QGroupSearchInfo
import com.rallato.library.BaseApplication
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 群
 */
class GroupSearchBean(var qSessionInfo: QGroupSearchInfo) : IApiBean,
    ImGlobalSearchItemViewHolder.SearchItemData, HolderMetaDataProvider, Highlightable {
    override var defaultResId: Int? = null

    override var isShowBottomLine = true

    /**
     * Reads always come from the group's icon, whatever was assigned.
     */
    override var headUrl: String? = ""
        get() = groupFaceUrl
    private var includeName: CharSequence = ""
    private var includeSessionName: CharSequence = ""
    override var comTitle: CharSequence = ""
        get() {
            if (field.isNotEmpty()) return field
            // The member count is read twice to build the suffix; for 12 members the helper gets "
            // (12人)" and "(12人)", together with a grey colour and a dimension resource.
            return SpannableStringBuilder(includeSessionName).append(
                StringHelper.highlightBoldWithDimen(
                    BaseApplication.appContext,
                    " (${memberNum()}人)",
                    "(${memberNum()}人)",
                    R.color.common_999,
                    R.dimen.common_24
                )
            )
        }

    override val holderMetaData = ImViewHolderFactories.globalSearchFactory

    private val groupFaceUrl: String?
        get() = qSessionInfo.getqGroupInfo().icon

    private val sessionName: String
        get() = qSessionInfo.getqGroupInfo().groupName

    private fun memberNum() = qSessionInfo.getqGroupInfo().getMemCount()

    /**
     * Last two characters of the current group name, computed again on each read.
     */
    val lastTwoName
        get() =
            TextHelper.getLastTwoChars(qSessionInfo.getqGroupInfo().groupName)

    override fun handNickNameTextView(nickNameTextView: TextView?): Boolean {
        return super.handNickNameTextView(nickNameTextView)
    }

    override fun handTipTextView(tipTextView: TextView?): Boolean {
        return super.handTipTextView(tipTextView)
    }

    /**
     * Sets a key/value pair of text views to 12sp grey and splits their row 1:6 by weight; the
     * casts throw if either view's layout params are not LinearLayout params.
     */
    private val kvHandleViewFun : (TextView, TextView) -> Boolean = { tvKey, tvVal->
        tvKey.textSize = 12f
        tvKey.setTextColor(Color.parseColor("#999999"))

        tvVal.textSize = 12f
        tvVal.setTextColor(Color.parseColor("#999999"))

        (tvKey.layoutParams as LinearLayout.LayoutParams).weight = 1f
        (tvVal.layoutParams as LinearLayout.LayoutParams).weight = 6f
        true
    }

    /**
     * Only the group name is transformed; comTitle adds the member-count suffix afterwards, so the
     * count is never passed to the transform.
     */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        includeSessionName = transform.invoke(sessionName)
    }
}
