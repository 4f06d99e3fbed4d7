/*
 * Holds the fields of one uploaded file, each defaulting to an empty string or zero, plus a nested
 * wrapper that carries it as non-null Bean data.
 */
package com.rallato.clientapp.common.common.api.upload

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class CommonFileUploadModel : IApiBean {
    var id = ""
    var createdDate = ""
    var updatedDate = ""
    var name = ""
    var globalUuid = ""
    var extension = ""
    var size = 0
    var downloadLocation = ""
    var ownCatalogPath = ""
    var ownCatalogUuid = ""

    class WrapperCommonUploadFileModelBean(override var data: CommonFileUploadModel) : Bean<CommonFileUploadModel>()
}
