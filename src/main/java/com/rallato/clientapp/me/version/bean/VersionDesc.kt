/*
 * Detailed description of a version with its images; only content, imgUrls, title and url may be
 * null or omitted, while the ids, times and users must be supplied.
 */
package com.rallato.clientapp.me.version.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.IApiBean

@StabilityInferred(parameters = 0)
data class VersionDesc(
  val content: String? = null,
  val createTime: String,
  val createUser: String,
  val id: Int,
  val imgUrls: List<ImgUrl>? = null,
  val title: String? = null,
  val updateTime: String,
  val updateUser: String,
  val url: String? = null,
  val versionId: Int
) : IApiBean
