/*
 * Wraps one Associative2Data in the shared Bean envelope as a data class.
 */
package com.rallato.clientapp.container.global.home.bean

import com.rallato.clientapp.common.common.api.bean.Bean

data class WrapAssociative2Data(override var data: Associative2Data)  : Bean<Associative2Data>()
