/*
 * Wraps one VersionDetails as the typed data field of Bean.
 */
package com.rallato.clientapp.me.version.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class VersionDetailsWrap(override var data: VersionDetails) : Bean<VersionDetails>()
