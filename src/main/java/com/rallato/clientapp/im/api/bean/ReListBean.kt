/*
 * Response wrapper whose data payload is a ReListX list, which starts out empty.
 */
package com.rallato.clientapp.im.api.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

open class ReListBean<T : IApiBean> : Bean<ReListX<T>>(), IApiBean{
    override var data: ReListX<T> = ReListX()
}
