/*
 * Describes one project-level filter option whose name serves as both the filter title and the
 * view key. Its holder metadata comes from FilterHolderFactory and pairs the bean with
 * ProjectLevelFilterHolder.
 */
package com.rallato.clientapp.common.widget.filterview.project

import filter.nav.FilterHolderFactory

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.filterview.IFilterViewItemData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class ProjectLevelTypeBean(val name: String, val type: String) :
    IFilterViewItemData(), IApiBean {
    /**
     * Writes are discarded, so the title always equals name.
     */
    override var filterTitleKey: String
        get() = name
        set(value) {}
    override val filterViewKey: String = name
    override var cvhEnable: Boolean = true
    override var cvhChecked: Boolean
        get() = false
        set(value) {

        }
    /**
     * Fetched once per instance at construction; every read of holderMetaData returns this field.
     */
    private val projectLevelMetaData =
        FilterHolderFactory.getProjectLevelFactory()

    override val holderMetaData: HolderMetaData<ProjectLevelTypeBean, ProjectLevelFilterHolder>

        get() {
        return projectLevelMetaData
    }

}
