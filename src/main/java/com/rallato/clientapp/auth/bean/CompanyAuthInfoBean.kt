/*
 * Carries a company's certification record and shows its approval status as a label and colour on
 * a TextView. Status 0, 1 and 2 map to pending, passed and rejected. handStateTv is the public
 * entry point and applies both the text from tranStatusToText and the colour from
 * tranStatusTextColor. certTime falls back to a formatted createTime, and getAddressStr joins the
 * region names.
 */
package com.rallato.clientapp.auth.bean

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import app.util4.DateUtils
import app.util4.StringUtils
import com.rallato.client.identification.R
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

class CompanyAuthInfoBean : IApiBean, Serializable {

    //最新修改的已认证的公司名称
    var companyName: String = ""

    //修改时用的字段
    var id: String? = null

    //所属公司id
    var companyId: String? = null

    //唯一标识，跳转详情页用
    var bindCompanyId: String? = null

    //公司简称
    var companyShortName: String? = null

    //是否是已认证过的公司
    var hasAuthentication: Int = 0

    fun getCompanyHasAuthentication(): Boolean {
        // Only the value 6 counts as authenticated; the default 0 and every other value give
        // false.
        return hasAuthentication == 6
    }

    //公司logo
    var companyLogo: String? = null

    //直接审批的标识
    var authType: Int = 1

    //是否为绑定得类型
    var isBindType: Boolean = false

    //审批状态code  0 待审批 2 已驳回 1 已成功
    var status: Int = 0

    //审批状态操作类型  0 未操作（不可修改）  1 修改 2 重新认证
    var operationType: Int = 1

    //营业执照
    var businessLicenseUrl: String? = null

    //授权证明材料
    var proveImgs: String? = null

    //province_code
    var provinceCode: String? = null

    //city_code
    var cityCode: String? = null

    //county_code
    var countyCode: String? = null

    //province_name
    var provinceName: String? = null

    //city_name
    var cityName: String? = null

    //county_name
    var countyName: String? = null

    //detailed_addr
    var detailedAddr: String? = null

    fun getAddressStr(): String {
        // Province, city and county names are joined with no separator, each through
        // StringUtils.orDefault with an empty default; detailedAddr is left out.
        return "${StringUtils.orDefault(provinceName, "")}${StringUtils.orDefault(
            cityName, ""
        )}${StringUtils.orDefault(countyName, "")}"
    }

    //超级管理员名称
    var username: String? = null

    //公司类型(企业-1  政府机构-2   学校-3  科研院所-4 )  默认企业
    var companyType: Int = 1

    //统一社会信用代码
    var unifiedCreditCode: String? = null

    //超级管理员姓名
    var authPerson: String? = null

    //审批人
    var approver: String? = null

    //审批意见
    var approverRemarks: String? = null

    //自动通过标志(1为自动通过，0为手工审批)
    var autoFlag: Int = 0

    //加入标志(0-未加入, 1-已加入)
    var joinFlag: Int = 0

    //权限标志(0-无, 1-有)
    var permissionFlag: Int = 0

    fun haveUpdatePermission(): Boolean {
        return permissionFlag == 1
    }

    //审批时间
    var approveTime: String? = null

    //创建时间
    var createTime: String? = null

    //认证时间，为空时取创建时间
    var certTime: String = ""
        get() {
            // An empty backing value means no certification time was set, so createTime is
            // formatted with the pattern below instead; any non-empty value set later takes
            // precedence.
            if (field.isEmpty()) {
                return DateUtils.formatTimeString(createTime, "yyyy-MM-dd HH:mm:ss")
            }
            return field
        }

    //三证合一代码
    var creditCode: String? = null

    //创建用户
    var createUser: String? = null

    //法定代表人
    var legalRepresentative: String? = null

    //预留字段
    var remarks: String? = null

    //修改用户
    var updateUser: String? = null

    //修改时间
    var updateTime: String? = null

    //自动审批的标识
    var autoApprove: Int? = null

    //职位
    var position: String? = null

    //认证人手机号
    var authPersonPhone: String? = null

    //微信二维码
    var qrCode: String? = null

    private fun tranStatusTextColor(): Int {
        // Unknown status codes fall through to the same colour as pending (0).
        return when (status) {
            0 -> {
                Color.parseColor("#FFA408")
            }

            1 -> {
                Color.parseColor("#49B371")
            }

            2 -> {
                Color.parseColor("#E36560")
            }

            else -> {
                Color.parseColor("#FFA408")
            }
        }
    }

    private fun tranStatusToText(context: Context): String {
        // Unknown status codes give an empty string, so the TextView shows no text but still gets
        // the pending colour.
        return when (status) {
            0 -> {
                context.resources.getString(R.string.cert_status_appling)
            }

            1 -> {
                context.resources.getString(R.string.cert_status_passed)
            }

            2 -> {
                context.resources.getString(R.string.cert_status_rejected)
            }

            else -> {
                ""
            }
        }
    }

    fun handStateTv(stateTv: TextView?): Boolean {
        // A null view is skipped; the view's own context resolves the string resources.
        stateTv?.let {
            val context = it.context
            it.text = tranStatusToText(context)
            it.setTextColor(tranStatusTextColor())
        }
        // Returns true whether or not a view was given, so the result says nothing about whether
        // anything was updated.
        return true
    }

}
