/*
 * Adapts a QSessionInfo to CommonSelectPersonBean so a conversation can appear in a person picker.
 * The session id serves as both the session id and the uuid, and commonIsSession is true. Company,
 * position and identifier are empty strings.
 */
package app.event

import app.im.util.sessionName
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.rallato.greendao.temp_org.CommonSelectPersonBean
import group.GroupInternalType

class SessionPersonItem(private val qSessionInfo: QSessionInfo) : CommonSelectPersonBean {
    override var commonSelected: Boolean = false
    override var commonUnEnable: Boolean = false
    override var commonUnUse: Boolean = false
    override var isDeletedSelected: Boolean = false
    override var isHideNickname: Boolean = false
    override var singleSelected: Boolean = false
    override var commonIsSession: Boolean = true
    /**
     * Set once at construction, so a later change to qSessionInfo's sessionId does not reach these
     * fields.
     */
    override var commonSessionId: String? = qSessionInfo.sessionId
    override var commonUuId: String? = qSessionInfo.sessionId

    override fun commonCompanyId(): String? {
        return ""
    }

    override fun commonCompanyName(): String? {
        return ""
    }

    override fun commonHeadPortrait(): String? {
        return qSessionInfo.icon
    }

    override fun commonIsOutContact(): Boolean {
        // Marked as an outside contact only when the group's internal type is External.
        return qSessionInfo.groupInternalTypeEnum == GroupInternalType.External
    }

    override fun commonNickname(): String? {
        return qSessionInfo.sessionName
    }

    override fun commonPosition(): String? {
        return ""
    }

    override fun commonUserName(): String? {
        // Both branches give sessionName, since commonNickname returns it as well.
        return if (qSessionInfo.sessionName.isNotEmpty()) qSessionInfo.sessionName else commonNickname()
    }

    override fun commonidentifier(): String? {
        return ""
    }
}
