/*
 * Mutable user header card for the personal home page: avatar, name, login state, company, label,
 * pre-audit id, entrance and user type. Its defaults describe a logged-out card with empty text.
 */
package mehome

import com.rallato.clientapp.me.mvvm.bean.MeHomeInfoEntranceBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeInfoUserTypeBean

data class MeHomeInfoBean constructor(
        /**用户头像*/
        var userAvatar: String = "",
        /**用户昵称*/
        var userName: String = "",
        /**用户认证状态*/
        var authLabelState: MeHomeLoginState = MeHomeLoginState.NO_LOGIN,
        /**公司名称*/
        var companyName: String = "",
        /**是否展示切换公司图标*/
        var showSwitchCompanyIcon: Boolean = false,
        /**入驻科创空间标签名称*/
        var labelName: String = "",
        /**预审id*/
        var preAuthId: String? = "",
        /**认证入口*/
        var entranceBean: MeHomeInfoEntranceBean? = null,
        /**用户类型*/
        var userTypeBean: MeHomeInfoUserTypeBean = MeHomeInfoUserTypeBean()
) : HomeCard {

    /**
     * 是否需要登陆
     */
    val isLoginRequired: Boolean
        get() {
            // True only for NO_LOGIN and LOGIN_NO_COMPANY, so a logged-in user without a company
            // still counts as needing login. The three company states return false.
            return authLabelState == MeHomeLoginState.NO_LOGIN || authLabelState == MeHomeLoginState.LOGIN_NO_COMPANY
        }
}
