package com.rallato.clientapp.container.global.home.channel.report.more.input

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Holds the InputFilter list as the data of a Bean2.
 */
data class WrapInputFilter(
    override var data: List<InputFilter>
) : Bean2<InputFilter>()
