/*
 * Holds the ID card type pair and the agreement and image URLs.
 */
package auth

import app.debug.UrlConfig

/**
 * Each URL is computed once, on first access to BizConstants. A relative path is appended directly
 * to UrlConfig.getAppWebBaseUrl("release") with no separator added.
 */
object BizConstants {
    //身份证类型
    val idCardType = Pair("IdCard", "身份证")

    // 授权说明
    val authInstructionsUrl =
        UrlConfig.getAppWebBaseUrl("release") + "activity/agreement/auth-instructions"

    // 电子签章协议
    val elecsealInstructionsUrl =
        UrlConfig.getAppWebBaseUrl("release") + "activity/agreement/elecseal-instructions"

    // 数字证书申请协议
    val digitCertificateUrl =
        UrlConfig.getAppWebBaseUrl("release") + "activity/agreement/digit-certificate"

    // 委托授权示例图
    val commissionAuthorityImageUrl =
        UrlConfig.getAppWebBaseUrl("release") + "resource/images/commission-authority.png"

}
