package com.rallato.clientapp.common.company.bean

import com.rallato.clientapp.common.common.api.bean.Bean4

/**
 * data holds the result lines as a list of strings.
 */
class OcrResultBean(
    override var data: List<String>,
) : Bean4<String>()
