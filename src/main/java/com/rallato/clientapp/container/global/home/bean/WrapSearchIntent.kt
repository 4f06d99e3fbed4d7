/*
 * Wraps a SearchIntent in the shared Bean envelope as a data class.
 */
package com.rallato.clientapp.container.global.home.bean

import com.rallato.clientapp.common.common.api.bean.Bean

data class WrapSearchIntent(override var data: SearchIntent) : Bean<SearchIntent>()
