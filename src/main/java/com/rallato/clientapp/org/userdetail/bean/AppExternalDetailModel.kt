package com.rallato.clientapp.org.userdetail.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.library.bean.BaseBean
import java.io.Serializable
import model.ShareUser

/**
 * @Package: com.rallato.clientapp.org.userdetail.bean
 * @Description: IM 聊天 - 联系人外部客户信息详情
 */
class AppExternalDetailModel : IApiBean, Serializable {
    /**
     * Java serialization of this object fails at runtime unless every ShareUser and BaseBean it
     * holds is itself Serializable.
     */
    var extCompanyId: String? = null //	外部企业ID  string
    var email: String? = null //	邮箱  string
    var extIdentifier: String? = null //	用户标识  string
    var quitStatus: Int? = null //	离职情况 0继续留任  1离职后继续保留 0-未离职	 integer($int32)
    var headPortrait: String? = null //	头像	 string
    /**
     * Non-null with default 0, so a missing status reads as enabled.
     */
    var status: Int = 0 //	状态 0启用1停用	 integer($int32)
    var phone: String? = null //	手机	 string
    var address: String? = null //	地址   string
    var codeOrders: String? = null //标签审批编号，存在审核中的标签申请时才返回 string
    var position: String? = null //	职位  string
    var labelNames: String? = null //	人员关联标签名称   string
    var shareUsers: List<ShareUser>? = null //	分享人员信息	 array
    var labelCodes: String? = null //	人员关联标签Code	 string
    var nickname: String? = null //	姓名	 string
    var remark: String? = null //	备注	 string
    var extPersonId: Int? = null //	外部联系人ID	 integer($int32)
    var name: String? = null //姓名  string
    var personCardUrl: String? = null //	客户名片	 string
    var companyName: String? = null //	外部企业名称   string
    var follower: ShareUser? = null //	跟进人信息	 object   ShareUser
    /**
     * Null when absent; callers must handle both null and an empty list.
     */
    var showItemInfos: List<BaseBean>? = null //	可显示信息项	 array
    /**
     * A string flag, "0" no and "1" yes, so compare it as text, not as a number or Boolean.
     */
    var isHideDetailInfo: String? = null //	是否隐藏详细信息,0否 1是	 string


}
