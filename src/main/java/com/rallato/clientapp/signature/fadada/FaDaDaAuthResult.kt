/*
 * Carries one authentication result, made up of the account type, dates, outcome, company name and
 * credit code, failure reason, phone and user name, all nullable; a nested wrapper holds it as
 * non-null data.
 */
package com.rallato.clientapp.signature.fadada

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

/**
 * @filename: FaDaDaAuthResult
 * @introduction: 法大大认证结果
 */
class FaDaDaAuthResult: IApiBean, Serializable {
    /**
     * 认证类型
     */
    var accountType: Int? = null
        /**
         * As with every field here, the setter is private and the class assigns nothing itself, so
         * callers only read these values.
         */
        private set

    /**
     * 申请时间
     */
    var applyDate: String? = null
        private set

    /**
     * 认证结果
     */
    var authorizeResult: Int? = null
        private set

    /**
     * 公司名称
     */
    var corpName: String? = null
        private set

    /**
     * 社会信用统一代码
     */
    var creditCode: String? = null
        private set

    /**
     * 审核失败原因
     */
    var identFailedReason: String? = null
        private set

    /**
     * 认证时间
     */
    var identSuccessTime: String? = null
        /**
         * Times are kept as plain strings; nothing here parses or checks their format.
         */
        private set

    /**
     * 手机号码
     */
    var phone: String? = null
        private set

    /**
     * 用户姓名
     */
    var userName: String? = null
        private set

    class FaDaDaAuthResultWrap(data: FaDaDaAuthResult) : Bean<FaDaDaAuthResult>() {
        override var data: FaDaDaAuthResult = data
    }
}
