/*
 * Callbacks the presenter uses to hand patent manager results to the screen; showPatentList
 * receives the total already converted to a String.
 */
package com.rallato.clientapp.rallato.patent.search.manager

import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import filter.nav.FilterNavGroup
import op.Adapter
import op.ToastView

interface PatentManagerView : Adapter<PatentManagerContract>, ToastView {
    fun showFilterGroups(data: FilterNavGroup)
    fun showSaleValid(id:String,enable:Boolean)
    ///// 显示总数
    fun showTotal(num:String)
    fun showPatentList(data:List<PatentInQueryBean>,total:String)
}
