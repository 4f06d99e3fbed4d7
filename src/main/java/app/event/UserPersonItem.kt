/*
 * Adapts a SessionItem to CommonSelectPersonBean for person selection, reading names, icon,
 * company and position from it. Items can be sorted by an optional external key. Selection flags
 * start false, and the session id and uuid are null, so the item is not treated as a session
 * entry.
 */
package app.event

import app.account.AccountCache
import bean.SessionItem
import com.rallato.greendao.temp_org.CommonSelectPersonBean

class UserPersonItem(
    private val userInfoBase: SessionItem,
    private val comparable: Comparable<Any?>?
) : CommonSelectPersonBean, Comparable<UserPersonItem> {

    override var commonSelected: Boolean = false
    override var commonUnEnable: Boolean = false
    override var commonUnUse: Boolean = false
    override var isDeletedSelected: Boolean = false
    override var isHideNickname: Boolean = false
    override var singleSelected: Boolean = false
    override var commonIsSession: Boolean = false
    override var commonSessionId: String? = null
    override var commonUuId: String? = null

    override fun commonCompanyId(): String? {
        return userInfoBase.companyId
    }

    // Prefers the company's short name when it has one.
    override fun commonCompanyName(): String? {
        // A null or empty short name falls back to the full company name, which may itself be
        // null.
        val companySimpleName = userInfoBase.company?.companySimpleName
        if (companySimpleName != null && companySimpleName.isNotEmpty()) {
            val company = userInfoBase.company
            return if (company != null) company.companySimpleName else null
        }
        return userInfoBase.company?.companyName
    }

    override fun commonHeadPortrait(): String? {
        return userInfoBase.iconUrl
    }

    override fun commonIsOutContact(): Boolean {
        // Any difference counts as outside, including when one id is null and the other is not;
        // two null ids count as inside.
        return AccountCache.getCompanyId() != commonCompanyId()
    }

    override fun commonNickname(): String? {
        return userInfoBase.showName
    }

    override fun commonPosition(): String? {
        return userInfoBase.company?.positionName
    }

    override fun commonRealNickname(): String? {
        return userInfoBase.sessionName
    }

    override fun commonRealUserName(): String? {
        // The remark wins when it is non-empty; otherwise the session name is used.
        return if (!userInfoBase.remark.isNullOrEmpty()) {
            userInfoBase.remark
        } else {
            userInfoBase.sessionName
        }
    }

    override fun commonUserName(): String? {
        // Returns sessionName, not the showName that commonNickname gives.
        return commonRealNickname()
    }

    override fun commonidentifier(): String? {
        return userInfoBase.defaultName
    }

    // Items without a sort key compare as equal.
    override fun compareTo(other: UserPersonItem): Int {
        // The result is 0 whenever either key is null, even if the other item has one; otherwise
        // the keys' own order decides.
        val ownComparable = comparable
        if (ownComparable != null) {
            val otherComparable = other.comparable
            if (otherComparable != null) {
                return ownComparable.compareTo(otherComparable)
            }
        }
        return 0
    }
}
