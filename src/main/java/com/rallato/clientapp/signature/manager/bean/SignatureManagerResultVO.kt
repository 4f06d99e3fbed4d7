/*
 * Holds a list of user models together with a number from the same response. The nested wrapper
 * exposes this result as BeanNullable's data.
 */
package com.rallato.clientapp.signature.manager.bean

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 电子签章返回VO
 */
class SignatureManagerResultVO : IApiBean {

    var signatureManagerModels: List<SignatureManagerModel>? = null

    var number = 0

    class WrapperSignatureManagerResultVO(override var data: SignatureManagerResultVO?) :
        BeanNullable<SignatureManagerResultVO>()

}
