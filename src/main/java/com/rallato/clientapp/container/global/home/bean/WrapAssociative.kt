package com.rallato.clientapp.container.global.home.bean

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Wraps the associative list in the shared BeanList envelope.
 */
class WrapAssociative(override var data: List<Associative>) : BeanList<Associative>()
