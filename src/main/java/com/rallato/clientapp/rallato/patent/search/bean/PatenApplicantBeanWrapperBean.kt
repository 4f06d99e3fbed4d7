package com.rallato.clientapp.rallato.patent.search.bean

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * 专利检索--申请人bean data容器
 * */
class PatenApplicantBeanWrapperBean(override var data: List<PatenApplicantBean>) :
    Bean2<PatenApplicantBean>()
