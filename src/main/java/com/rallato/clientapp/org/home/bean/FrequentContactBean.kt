/*
 * Represents one employee row in contact lists and person pickers, serving as an API payload, as
 * stripe-row display data and as a selectable person. Display values are computed on each read
 * from the raw fields: status 1 switches the avatar to an inactive icon, blanks the portrait URL
 * and greys the title. Picker state (selected, disabled, unused, session) sits in plain mutable
 * fields that the selection code sets and reads. Company id and name are not stored here but come
 * from the logged-in user on every call, as does the company id passed when a click opens the
 * user's detail page.
 */
package com.rallato.clientapp.org.home.bean

import android.content.Context
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.common.widget.itemview.left30Factory
import com.rallato.clientapp.org.R
import com.rallato.greendao.temp_org.CommonSelectPersonBean
import com.rallato.library.BaseApplication
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import app.config.LoginProvider
import org.fendarel.OrgNavigator
import app.util4.TextHelper

class FrequentContactBean : IApiBean, StripeViewHolder.StripeData, CommonSelectPersonBean {
    /**员工名称*/
    var username: String? = null
    var nickname: String? = null
    private var defaultResIdValue = 0

    override var defaultResId: Int
        set(value) {
            defaultResIdValue = value
        }
        get() = if (status == 1) R.mipmap.common_inactive else {
            if (headUrl.isNotEmpty()) R.mipmap.common_icon_head_defult else 0
        }
    /**员工ID*/
    var identifier: String? = null
    /**员工工号*/
    var jobNumber: String? = null
    /**负责人*/
    var principal: Int? = null
    /**员工手机*/
    var phone: String? = null
    /**员工邮箱*/
    var email: String? = null
    /**员工状态 0：已激活 1：未激活*/
    var status = 0
        private set
    /**好友标志*/
    var friendFlag: Int? = null
    /**是否为本公司员工*/
    var statusToCompany: Int? = null
    /**员工职务ID*/
    var positionId: String? = null
    /**职务名字*/
    var positionName: String? = null
    /**员工头像*/
    var headPortrait: String? = null

    /**账号*/
    var account: String? = null

    /**工作邮箱*/
    var workEmail: String? = null

    var loginUserIdentifier: String? = null

    /**副职职务ID*/
    var deputyPositionId: String? = null

    var deputyPositionName: String? = null

    /**
     * 是否选中
     * */
    override var singleSelected: Boolean = false

    /**
     * 禁用
     * */
    private var commonUnEnableFlag: Boolean = false

    /**
     * 头像
     * */

    override var headUrl: String = ""
        get() {
            // An inactive employee (status 1) gets an empty URL even when a portrait exists, which
            // keeps the image loader from showing it.
            return if (headPortrait.isNullOrEmpty() || status == 1) "" else headPortrait!!
        }

    /**
     * 左边文字
     * */
    override var headTvStr = ""
        get() {
            // Name fallback is username, then nickname, then the literal "--", so the avatar text
            // is never empty.
            return (username?.let { TextHelper.avatarText(it) } ?: nickname?.let { TextHelper.avatarText(it) } ?: "--")
        }

    /**
     * 右边文字
     * */
    override var secondTitleStr: String = ""
        get() {
            return positionName ?: ""
        }
    override var subTitleStr:CharSequence = ""

    override var titleTextStr: CharSequence = ""
        get() {
            // The same username-then-nickname fallback as the avatar text, ending in an empty
            // string rather than "--".
            val target = username ?: nickname ?: ""
            return if (status == 1) {
                // The whole name is passed as its own keyword, so the entire title is coloured
                // common_999. The non-null assertion throws if the helper returns null.
                TextHelper.colorKeyword(
                    BaseApplication.appContext, target, target, R.color.common_999
                )!!
            } else {
                target
            }
        }

    override val holderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> = left30Factory


    override fun clickAction(context: Context) {
        // The second argument is passed as null, and the company comes from the current login
        // user, or an empty string when nobody is logged in.
        OrgNavigator.openUserDetail(
            context,
            null,
            identifier,
            LoginProvider.provider.getLoginUser()?.companyId.orEmpty()
        )
    }

    /**
     * 是否为访问方公司员工
     *
     */
    override fun commonIsOutContact(): Boolean {
        return false
    }

    override fun commonRealNickname(): String? = super.commonRealNickname()

    override fun commonRealUserName(): String? = super.commonRealUserName()

    /**
     * Read from the logged-in user on every call, not stored per contact; it is empty when there
     * is no login user.
     */
    override fun commonCompanyId(): String = LoginProvider.provider.getLoginUser()?.companyId.orEmpty()

    override fun commonCompanyName(): String = LoginProvider.provider.getLoginUser()?.companyName.orEmpty()

    override fun commonidentifier(): String? = identifier

    override fun commonNickname(): String? = nickname

    override fun commonUserName(): String? = username

    override var commonUuId: String? = null

    /**
     * 是否已选
     */
    override var commonSelected: Boolean = false

    override fun commonPosition(): String? = positionName

    /**
     * 是否禁用
     */
    override var commonUnEnable: Boolean
        get() = commonQuit() || commonUnEnableFlag || !commonActivation() || commonUnUse
        set(value) {
            commonUnEnableFlag = value
        }

    /**
     * 是否未使用
     */
    override var commonUnUse: Boolean = false

    /**
     * 是否离职
     */
    override fun commonQuit(): Boolean {
        return false
    }

    override fun commonActivation(): Boolean {
        // Only status 0 counts as activated; any other value disables the contact through
        // commonUnEnable.
        return status == 0
    }

    override fun commonHeadPortrait(): String? {
        return headPortrait
    }

    override var commonSessionId: String? = null

    /**
     * 是否是群聊
     */
    override var commonIsSession: Boolean = false

    override var isDeletedSelected: Boolean = false

    override var isHideNickname: Boolean = false
}
