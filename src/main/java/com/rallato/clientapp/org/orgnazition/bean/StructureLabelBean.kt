package com.rallato.clientapp.org.orgnazition.bean

import com.rallato.clientapp.org.orgnazition.viewholder.StructureLabelViewHolder
import com.rallato.clientapp.org.OrgHolderFactories
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * One label of the organisation-structure path (company, then each department opened below it).
 * Tapping a clickable label loads the level it names.
 */
class StructureLabelBean(
    override var showName: CharSequence,
    override var companyId: String,
    override var departmentId: String,
    override var isClickAble: Boolean = true,
) : StructureLabelViewHolder.ILableData {
    override val holderMetaData: HolderMetaData<*, *>
        get() = OrgHolderFactories.structureLabelFactory
}
