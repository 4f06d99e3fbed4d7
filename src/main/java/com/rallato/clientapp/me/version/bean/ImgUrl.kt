/*
 * One uploaded image as listed in VersionDesc.imgUrls; all five fields are required non-null
 * strings.
 */
package com.rallato.clientapp.me.version.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.IApiBean

@StabilityInferred(parameters = 1)
data class ImgUrl(
  val creationTime: String,
  val fileName: String,
  val fileUuid: String,
  val id: String,
  val url: String
) : IApiBean
