package com.rallato.clientapp.rallato.patent.search.bean

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * 专利检索--申请人bean data容器
 * */
class PatenApplicantBeanWrapperBean(override var data: List<PatenApplicantBean>) :
    BeanList<PatenApplicantBean>()
