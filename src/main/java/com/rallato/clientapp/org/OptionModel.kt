/*
 * A serializable API bean for one option, holding name, order, selected, value and key, all as
 * nullable strings.
 */
package com.rallato.clientapp.org

import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

class OptionModel : IApiBean,Serializable {

    var name:String? = null
    var order:String? = null
    var selected:String? = null
    var value:String? = null
    var key:String? = null
}
