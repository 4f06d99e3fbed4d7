/*
 * One version record for the list; every field has a default, so any field may be absent.
 */
package com.rallato.clientapp.me.version.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * The default hasDesc of 2 makes VersionAllHolder pass 0 to the version page; any other value
 * passes 1.
 */
@StabilityInferred(parameters = 1)
data class Version(
  val version: String? = null,
  val content: String? = null,
  val createDate: Long? = null,
  val createUser: String? = null,
  val id: Int = 0,
  val imgUrl: String? = null,
  val title: String? = null,
  val updateTime: String? = null,
  val updateUser: String? = null,
  val url: String? = null,
  val versionId: Int = 0,
  val hasDesc: Int = 2
) : IApiBean
