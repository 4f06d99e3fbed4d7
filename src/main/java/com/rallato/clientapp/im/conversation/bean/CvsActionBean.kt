/*
 * Plain API data holder pairing a display title with a tag string.
 */
package com.rallato.clientapp.im.conversation.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class CvsActionBean(
    var title: String,
    var tag:String,
):IApiBean
