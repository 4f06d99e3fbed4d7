/*
 * Links BoxDepartment to holder_box_department and BoxDepartmentViewHolder's constructor.
 */
package holders

import com.rallato.clientapp.container.global.home.channel.policy.box.BoxDepartment
import com.rallato.clientapp.container.global.home.channel.policy.box.holder.BoxDepartmentViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/** The policy tab's department card (BoxDepartment) and its holder. */
object BoxHolders {

    /**
     * Created on the first departmentMetaData call; every later call returns this same instance.
     */
    private val department by lazy {
        HolderMetaData(BoxDepartment::class.java, R.layout.holder_box_department, ::BoxDepartmentViewHolder)
    }

    fun departmentMetaData(): HolderMetaData<BoxDepartment, BoxDepartmentViewHolder> = department
}
