/*
 * Carries one feedback submission: device and app versions, platform and client type, scenario,
 * image URL and text. Only platform is non-null, and it defaults to 0.
 */
package com.rallato.clientapp.me.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class FeedbackBean : IApiBean {

    var codeId: String? = null

    var phoneModel: String? = null
    var phoneVersion: String? = null
    var version: String? = null
    var platformType: Int? = null
    var platform: Int = 0
    var clientType: Int? = null

    var scenario: String? = null
    var scenarioType: String? = null
    var imgUrl: String? = null
    var feedbackContent: String? = null
}
