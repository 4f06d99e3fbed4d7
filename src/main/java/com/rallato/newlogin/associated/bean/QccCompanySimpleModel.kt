/*
 * A company search result holds the names, logo and a nested CompanyInfoModel whose applyStatus
 * and hasAuthentication codes drive the status checks. It supplies its view-holder metadata
 * through getDelegate for AssociatedCompanyViewHolder. It supports highlighting by replacing
 * titleText, which falls back to companyName until a non-empty value is stored.
 */
package com.rallato.newlogin.associated.bean

import androidx.compose.runtime.internal.StabilityInferred
import app.api.Highlightable
import app.util4.StringUtils
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.CommonHelper
import com.rallato.newlogin.associated.viewholder.AssociatedCompanyViewHolder
import com.rallato.newlogin.getDelegate
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

@StabilityInferred(parameters = 0)
class QccCompanySimpleModel : IApiBean, HolderMetaDataProvider,
        Highlightable {
    var companyName: String? = null
    var shortName: String? = null
    var keyNo: String? = null
    var companyLogo: String? = null
    var companyAuth: CompanyInfoModel? = null

    var isSelected: Boolean = false

    override val holderMetaData: HolderMetaData<QccCompanySimpleModel, AssociatedCompanyViewHolder> =
            getDelegate()

    /**
     * The backing field starts empty, so the getter returns companyName, or an empty string if
     * that is null. Storing "" again brings back that fallback.
     */
    var titleText: CharSequence = ""
        get() {
            return if (field.isEmpty()) StringUtils.orEmpty(companyName) else field
        }

    fun companyShortName(): String =
            CommonHelper.toShortName(
                    StringUtils.firstNotEmpty(
                            shortName,
                            StringUtils.orEmpty(companyName)
                    )
            )

    /**
     * 介绍或关键字文本高亮
     * */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        // transform receives the getter's result, so the first highlight works on companyName.
        // Calling it twice transforms text that has already been transformed.
        titleText = transform(this.titleText)
    }

    /**
     * 是否可加入： 0(未申请)、2(申请驳回)可以申请
     * */
    fun isCanJoin(): Boolean {
        // A null companyAuth or a null applyStatus makes all three status checks return false,
        // because null == 0 is false.
        return companyAuth?.applyStatus == 0 || companyAuth?.applyStatus == 2
    }

    /**
     * 是否已加入：
     */
    fun isJoined(): Boolean {
        //已加入
        return companyAuth?.applyStatus == 3
    }

    /**
     * 是否已提交申请： 1（审核中）
     * */
    fun isApplied(): Boolean {
        //申请中
        return companyAuth?.applyStatus == 1
    }

    /**
     * 是否未认证： 各种认证标记 不为... 就是显示未认证
     * */
    fun isUnCret(): Boolean {
        //无认证标识
        return !isSeniorCertification() && !isPrimaryCertification()
    }

    /**
     * 是否启信宝高级认证专业： 2表示高级认证
     * */
    private fun isSeniorCertification(): Boolean {
        //高级认证：
        return companyAuth?.hasAuthentication == 2
    }

    /**
     * 是否启信宝初级认证专业： 认证状态（6：认证成功、7：认证失败）
     * */
    private fun isPrimaryCertification(): Boolean {
        //初级认证：
        return companyAuth?.hasAuthentication == 6 || companyAuth?.hasAuthentication == 7
    }

    /**
     * isUnCret reads hasAuthentication. Only 2, 6 and 7 count as certified, so any other value,
     * including 1, 4, 0 and null, is treated as uncertified.
     */
    class CompanyInfoModel : IApiBean {

        var companyId: String? = null//企业id
        var companyName: String? = null//公司全称

        //认证状态 - 1：专业企业认证： 2：高级企业认证：  7:审核失败、6审核成功、4:认证失败、0：未认证
        var hasAuthentication: Int? = null
        var unifiedCreditCode: String? = null//统一信用代码
        /**
         * isCanJoin is true for 0 and 2, isApplied for 1 and isJoined for 3. Any other value
         * matches none of them.
         */
        var applyStatus: Int? = null//当前用户对应企业的认证状态，0-未申请，1-申请中，2-申请失败，3-申请成功
        var companyLogo: String? = null//企业logo
        var companySimpleName: String? = null//公司简称
    }

    /**
     * This is the list response wrapper holding the search results.
     */
    class WrapperCompanyInfoModel : ListBean<QccCompanySimpleModel>()
}
