/*
 * Declares the two callbacks the presenter uses: showFilter for the merged filter wrapper, and
 * showPatents for result items that carry holder metadata.
 */
package com.rallato.clientapp.rallato.patent.search.home

import com.rallato.clientapp.rallato.patent.search.bean.PatentSearchHomeFilterWrapBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import op.Adapter
import op.ToastView

/**
 * 专利首页
 */
interface PatentSearchHomeView : Adapter<PatentSearchHomePresenter>, ToastView {

    fun showFilter(data: PatentSearchHomeFilterWrapBean)
    fun showPatents(data: List<HolderMetaDataProvider>)

}
