/*
 * Holds basic user settings, with a nested wrapper that carries them as Bean data.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 描述 ：用户的一些基础设置
 */
class AppUserSettingModel : IApiBean {
    var hasInner: Int = 0

    // 极验字段，验证成功后返回的值
    var identifier = ""
    // 极验数字ID
    var gtCaptchaAndroidId = ""

    /**
     * 1：不发送	0：发送
     */
    fun isNotAutoSend(): Int {
        // Returns hasInner unchanged, so per the doc above 1 means do not send and the default 0
        // means send.
        return hasInner
    }

    class WrapperAppUserSettingModel(override var data: AppUserSettingModel) : Bean<AppUserSettingModel>()


}
