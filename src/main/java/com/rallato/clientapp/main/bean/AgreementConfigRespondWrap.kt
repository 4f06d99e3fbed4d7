package com.rallato.clientapp.main.bean

import com.rallato.clientapp.common.common.api.bean.Bean

/**
 * description 隐私协议 ，用户协议，使用常见问题包装类
 */
class AgreementConfigRespondWrap(override var data: AgreementConfig) : Bean<AgreementConfig>()
