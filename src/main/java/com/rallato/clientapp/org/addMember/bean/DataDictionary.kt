/*
 * Dictionary entry from the API that can also be a picker row; the nested wrapper types a list of
 * entries as a BeanList response.
 */
package com.rallato.clientapp.org.addMember.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import app.picker.PickerViewData

class DataDictionary :IApiBean,PickerViewData{
    var classifyCode: String?=null
    var id: Int?=null
    var itemAttr1: String?=null
    var itemAttr2: String?=null
    var itemAttr3: String?=null
    var itemCode: String?=null
    var itemIndex: String?=null
    var itemName: String?=null
    var itemParentCode: String?=null
    var status: Int?=null

    /**
     * A null itemName becomes an empty string, so the picker always gets a non-null label.
     */
    override fun getPickerViewText(): String? {
        return if(itemName!=null) itemName else ""
    }

    class WreaperDataDictionary(override var data: List<DataDictionary>):BeanList<DataDictionary>()
}
