/*
 * Holds a begin time and an end time, both 0 by default.
 */
package com.rallato.clientapp.im.conversation.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class UploadLogBean : IApiBean {
    var beginTime: Long = 0
    var endTime: Long = 0
}
