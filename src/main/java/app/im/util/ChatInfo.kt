/*
 * Kotlin extension properties and a function that read display fields from IM session, group and
 * group-member beans.
 */
package app.im.util

import com.rallato.clientapp.qim.api.group.bean.QGroupInfo
import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo

val QSessionInfo.sessionName: String
    get() = sessionName

/**
 * 群聊返回所属公司名，其他情况返回空串
 */
val QSessionInfo.sessionSubtitle: String
    get() = when {
        // The single check runs first, so a session flagged as both single and group gets an empty
        // subtitle.
        isSingle -> ""
        isGroup -> companyName
        else -> ""
    }

val QGroupInfo.groupName: String
    get() = name

val QGroupInfo.groupCompanyName: String
    get() = companyName

val QGroupInfo.hasNoCompany
    get() = companyId.isNullOrEmpty() || companyId == "0"

/**
 * 是否为正式群
 */
fun QGroupMemberInfo.isFormalGroup() = type == 1
