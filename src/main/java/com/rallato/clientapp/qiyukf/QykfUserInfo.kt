package com.rallato.clientapp.qiyukf

/**
 * One entry of the user data handed to Qiyu (YSFUserInfo.data is a JSON list of these).
 */
class QykfUserInfo(
    val key: String,
    val label: String,
    val value: String?
)
