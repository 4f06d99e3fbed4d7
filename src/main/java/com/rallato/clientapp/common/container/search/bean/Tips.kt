/*
 * Tip content with a nullable line value, text list and title.
 */
package com.rallato.clientapp.common.container.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class Tips(val line: Int?, val tips: List<String>?, val title: String?) : IApiBean
