/*
 * Serializable API bean for an external person looked up by QR code. It holds contact, company,
 * status and owner details plus the sharing user, all read-only and null by default.
 */
package com.rallato.clientapp.org.ixvelio.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import model.ShareUser

import java.io.Serializable

class AppExtPersonByQRCodeModel : IApiBean, Serializable {
    val name: String? = null
    val phone: String? = null
    val companyId: String? = null
    val companyName: String? = null
    val extPersonId: Long? = null
    val status: Int? = null
    val persionOwn: String? = null      //该钉信已被“****” 拥有
    val identifier: String? = null
    val follower: ShareUser? = null     //分享人信息
}
