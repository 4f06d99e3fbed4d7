/*
 * Holds a verification config read through two checks: canSkip when switch is 1, and isOpen when
 * hidden is "0".
 */
package com.rallato.clientapp.auth.bean

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean

class DictionaryGetConfig : IApiBean {
    class WrapperDictionaryGetConfig(override var data: DictionaryGetConfig?) :
        BeanNullable<DictionaryGetConfig>()

    private var hidden: String? = null
    var switch: Int = 0
    var read_agreement: String? = null
    val url: String? = null

    //switch 为1时可跳过验证
    fun canSkip(): Boolean {
        return switch == 1
    }

    //0开启验证
    fun isOpen(): Boolean {
        // hidden is private, so this is its only reader; null or any other text gives false.
        return "0" == hidden
    }
}
