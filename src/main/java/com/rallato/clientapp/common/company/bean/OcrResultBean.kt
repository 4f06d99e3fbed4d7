/*
 * Wraps a list of OCR result strings as list bean data.
 */
package com.rallato.clientapp.common.company.bean

import com.rallato.clientapp.common.common.api.bean.BeanSerializableList

class OcrResultBean(
    override var data: List<String>,
) : BeanSerializableList<String>()
