/*
 * Represents one company in a company list, with its codes, names, logo and an optional nested
 * authentication record. It also serves as text data for a SimpleTextHolder. stName supplies the
 * displayed text and falls back to the company name while unset. highlight rewrites that text
 * through a caller-supplied transform.
 */
package com.rallato.clientapp.common.common.bean

import android.widget.TextView
import app.api.Highlightable
import app.util4.StringUtils
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.widget.simple.getTextHolderMeta
import com.rallato.clientapp.common.widget.simple.SimpleTextHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class RegisterCompanyListModel : IApiBean, SimpleTextHolder.TextData, Highlightable, HolderMetaDataProvider {


    /**
     * Wraps a list of these models in ListBean for list responses.
     */
    class RegisterCompanyListWrraperBean : ListBean<RegisterCompanyListModel>()

    /**
     * 公司认证对象
     */
    var companyAuth: CompanyAuthStateBean? = null

    class CompanyAuthStateBean : IApiBean {

        var applyStatus = 0
        /**
         * 是否认证过此公司
         */
        var hasAuthentication = 0
        /**
         * 公司eid
         */
        var companyId: String = ""
        /**公司全称 */
        var companyName: String = ""
        /**公司logo */
        var companyLogo: String = ""
        /** 社会统一信用代码*/
        var unifiedCreditCode: String = ""
    }

    /** 信用代码*/
    var creditCode: String = ""

    /** 公司ID*/
    var eid: String = ""

    /**公司keyNo */
    var keyNo: String = ""

    /**公司名称 */
    var companyName: String = ""

    /**公司简称 */
    var shortName: String = ""

    /**公司logo */
    var companyLogo: String = ""



    override var holderMetaData: HolderMetaData<SimpleTextHolder.TextData, SimpleTextHolder> = getTextHolderMeta()

    /**
     * 定义字符串用于显示，为空时取公司名称
     */
    override var stName: CharSequence = ""
        get() = if (field.isEmpty()) StringUtils.orDefault(companyName) else field


    /**
     * This passes the current stName through transform and stores the result. While stName is
     * still empty, the transform receives the company name. That value then stays in the field
     * even if companyName changes later.
     */
    override fun highlight(transform: (CharSequence).() -> CharSequence) {
        stName = transform.invoke(stName)
    }
}
