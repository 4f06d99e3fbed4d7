/*
 * IApiBean data class holding a nullable string list and three nullable strings.
 */
package com.rallato.clientapp.home.recommend.patentregion

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class Sery(
  val data: List<String>? = null,
  val name: String? = null,
  val stack: String? = null,
  val type: String? = null
):IApiBean
