package com.rallato.clientapp.container.global.home.bean

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Wraps the associative list in the shared Bean2 envelope.
 */
class WrapAssociative(override var data: List<Associative>) : Bean2<Associative>()
