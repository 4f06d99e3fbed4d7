/*
 * Groups eight string fields, each starting as an empty string so none is null, and nests a
 * wrapper that carries the object as non-null Bean data.
 */
package com.rallato.clientapp.common.common.api.upload

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class UploadFielFirstBackBean : IApiBean {
    var accessid: String = ""
    var policy: String = ""
    var signature: String = ""
    var dir: String = ""
    var name: String = ""
    var host: String = ""
    var expire: String = ""
    var callback: String = ""

    class WrapperUploadFileFirstBackBean(override var data: UploadFielFirstBackBean) : Bean<UploadFielFirstBackBean>()
}
