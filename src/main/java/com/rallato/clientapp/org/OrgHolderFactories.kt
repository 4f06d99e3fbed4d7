/*
 * Supplies lazily built holder metadata for the organization lists. Each entry pairs a data class
 * with a layout id and a lambda that builds the matching view holder from the parent and view
 * type. Each value is created on first access and then reused.
 */
package com.rallato.clientapp.org

import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.org.addapply.holder.ApplyForJoinCompanyHolder
import com.rallato.clientapp.org.management.addSubAdmin.holder.AdminPermissionTypeHolder
import com.rallato.clientapp.org.management.allocation.holder.AllocationManageListHolder
import com.rallato.clientapp.org.orgnazition.viewholder.StructureLabelViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

// 组织架构相关的HolderFactory

object OrgHolderFactories {

val structureLabelFactory by lazy {
    // Unlike the factories that pass a layout resource, this one passes 0, and its lambda ignores
    // viewType and builds the holder from parent alone.
    HolderMetaData(StructureLabelViewHolder.ILableData::class.java, 0) { parent, viewType ->
        StructureLabelViewHolder(parent)
    }
}

val joinCompanyFactory by lazy {
    HolderMetaData(ApplyForJoinCompanyHolder.ApplyInfo::class.java, R.layout.item_apply_for_join_company_layout) { parent, viewType ->
        ApplyForJoinCompanyHolder(parent, viewType)
    }
}

val permissionTypeFactory by lazy {
    // Like structureLabelFactory, this passes 0 as the layout and builds the holder from parent
    // only.
    HolderMetaData(AdminPermissionTypeHolder.PermissionItem::class.java, 0) { parent, viewType ->
        AdminPermissionTypeHolder(parent)
    }
}

val allocationManageFactory by lazy {
    // Keyed by AdminCreateModel, a model from this package rather than a type nested in the
    // holder. The holder receives viewType along with parent.
    HolderMetaData(AdminCreateModel::class.java, R.layout.item_number_permission) { parent, viewType ->
        AllocationManageListHolder(parent,viewType)
    }
}

val bgTextFactory by lazy {
    HolderMetaData(CommonBgTextHolder.BgTextData::class.java, R.layout.item_common_text_layout) { parent, viewType ->
        CommonBgTextHolder(parent, viewType)
    }
}
}
