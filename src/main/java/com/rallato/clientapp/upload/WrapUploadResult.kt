/*
 * Wraps a list of upload results as a BeanList through its data property.
 */
package com.rallato.clientapp.upload

import com.rallato.clientapp.common.common.api.bean.BeanList

class WrapUploadResult(override var data: List<UploadResult>) : BeanList<UploadResult>()
