/*
 * Response wrapper holding a list of GlobalSearchReportItemBean.
 */
package com.rallato.clientapp.search.bridge

import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import com.rallato.clientapp.im.api.bean.ReListBean

class WrapGlobalSearchReportBean : ReListBean<GlobalSearchReportItemBean>()
