package com.rallato.clientapp.upload

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Narrows the inherited data property to a list of UploadResult.
 */
class WrapUploadResult(override var data: List<UploadResult>) : Bean2<UploadResult>()
