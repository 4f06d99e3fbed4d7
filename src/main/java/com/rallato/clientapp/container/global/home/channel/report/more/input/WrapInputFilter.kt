package com.rallato.clientapp.container.global.home.channel.report.more.input

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Holds the InputFilter list as the data of a BeanList.
 */
data class WrapInputFilter(
    override var data: List<InputFilter>
) : BeanList<InputFilter>()
