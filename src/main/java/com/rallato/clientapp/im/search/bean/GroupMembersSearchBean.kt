/*
 * Turns a nullable group member record into a global search row. The avatar comes from the
 * member's icon URL and the title from a highlighted name or the session title, while the tip view
 * shows the role description. Calling highlight stores a transformed name, which comTitle returns
 * until a non-empty comTitle is assigned directly.
 */
package com.rallato.clientapp.im.search.bean

import android.widget.TextView
import app.api.Highlightable
import app.event.sessionTitle
import app.im.util.isFormalGroup
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.search.holder.ImGlobalSearchItemViewHolder
import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class GroupMembersSearchBean(
    var qGroupMemberSearchInfo: QGroupMemberInfo?,
    val searchKey: String?,
) : IApiBean, ImGlobalSearchItemViewHolder.SearchItemData, HolderMetaDataProvider, Highlightable {
    override var defaultResId: Int? = null

    override var isShowBottomLine = true

    /**
     * Reads always come from the member's icon URL, whatever was assigned.
     */
    override var headUrl: String? = ""
        get() = groupMemberFaceUrl
    private var includeName: CharSequence = ""

    /**
     * A non-empty assigned title wins; otherwise the highlighted name is used, and failing that
     * the session title built from the member.
     */
    override var comTitle: CharSequence = ""
        get() {
            if (field.isNotEmpty()) return field
            return includeNameOrDefault
        }

    override val holderMetaData = ImViewHolderFactories.globalSearchDefaultFactory

    private val groupMemberFaceUrl: String?
        get() = qGroupMemberSearchInfo?.getIconUrl()

    private val includeNameOrDefault: CharSequence
        get() {
            if (includeName.isNotEmpty()) return includeName
            return sessionTitle(qGroupMemberSearchInfo)
        }

    private val showName : String
        get() = qGroupMemberSearchInfo?.getShowName() ?: ""

    override fun handNickNameTextView(nickNameTextView: TextView?): Boolean {
        return super.handNickNameTextView(nickNameTextView)
    }

    /**
     * Role text is set only when present, so otherwise the view keeps its previous text; the
     * result is true only for a formal group and false when the member is null.
     */
    override fun handTipTextView(tipTextView: TextView?): Boolean {
        if (!qGroupMemberSearchInfo?.getRoleDesc().isNullOrEmpty()) {
            tipTextView?.text = qGroupMemberSearchInfo?.getRoleDesc()
        }
        return qGroupMemberSearchInfo?.isFormalGroup() ?: false
    }

    /**
     * This transforms the current title (the highlighted name if already set, else the session
     * title), so repeated calls apply the transform to the prior result.
     */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        includeName = transform.invoke(includeNameOrDefault)
    }
}
