/*
 * Groups the result-page tips and the floating-window tips, either of which may be null;
 * SearchTipsWrapperBean carries one as Bean data.
 */
package com.rallato.clientapp.common.container.search.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class SearchTipsBean(
    /*结果页顶部文案*/
    val resultTips: Tips?,
    /*悬浮窗文案*/
    val topTips: Tips?
) : IApiBean {
    class SearchTipsWrapperBean(override var data: SearchTipsBean) : Bean<SearchTipsBean>()
}
