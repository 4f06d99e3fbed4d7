/*
 * Describes one app version as an immutable data class that implements IApiBean. It carries the
 * version's description text, download link with an MD5 value, platform, publisher, status and
 * version code.
 */
package com.rallato.clientapp.me.version.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * Every property except versionDescList must be given to the constructor, while versionDescList is
 * nullable and defaults to null.
 */
data class VersionDetails(val anewLoginFlag: Int,
                          val createDate: String,
                          val createTime: String,
                          val description: String,
                          val downloadUrl: String,
                          val hasDesc: Int,
                          val id: String,
                          val md5FileValue: String,
                          val platform: Int,
                          val popUp: String,
                          val publisher: String,
                          val publisherName: String,
                          val status: Int,
                          val updateMethod: Int,
                          val updateTime: String,
                          val version: String,
                          val versionCode: Int,
                          val versionDescList: List<VersionDesc>? = null):IApiBean
