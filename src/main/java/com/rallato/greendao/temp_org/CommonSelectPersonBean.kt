/*
 * Describes a selectable contact on top of the selection flags in CommonSelect. The real nickname
 * and real username default to the plain nickname and username. Quit, activation and
 * outside-contact status have defaults, so implementers override them only when those states vary.
 */
package com.rallato.greendao.temp_org

/**
 * @desc 通用联系人选择
 */
interface CommonSelectPersonBean : CommonSelect {

    fun commonCompanyId(): String?

    //用户头像
    fun commonHeadPortrait(): String?

    //用户昵称
    fun commonNickname(): String?

    //真实昵称
    fun commonRealNickname(): String? = commonNickname()

    //手机号码
    fun commonUserName(): String?

    //真实用户姓名
    fun commonRealUserName(): String? = commonUserName()

    //用户人员标识
    fun commonidentifier(): String?

    //用户职位
    fun commonPosition(): String?

    //公司名称
    fun commonCompanyName(): String?

    //是否临时会话
    var commonIsSession: Boolean

    //是否已离职
    fun commonQuit(): Boolean = false

    /**
     * Declared as a var, like commonIsSession and commonUuId, so implementers need a settable
     * backing property.
     */
    var commonSessionId: String?

    //uuid
    var commonUuId: String?

    //可激活
    fun commonActivation(): Boolean = true

    //是否隐藏昵称
    var isHideNickname: Boolean

    //是否已删除选中
    var isDeletedSelected: Boolean

    //是否外部联系人
    fun commonIsOutContact(): Boolean = false
}
