/*
 * Holds one example file as a name and a URL, both empty by default, and a wrapper that carries
 * these as a list.
 */
package com.rallato.clientapp.management.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean

class BindExampleBean : IApiBean {
    var fileName: String = ""
    var fileUrl: String = ""

    class BindExampleWrapBean(override var data: List<BindExampleBean>) : BeanList<BindExampleBean>()
}
