package hint

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.management.addSubAdmin.bean.AdminPermissionHintHolder
import com.rallato.clientapp.org.management.addSubAdmin.bean.ScientificInnovationHintBean

/** Holder factories of hint rows. */
object HintHolderFactories {

    /** The hint row above the permission list: a text view showing the bean's text. */
    fun scientificInnovationHint(): HolderMetaData<*, *> =
        HolderMetaData(ScientificInnovationHintBean::class.java, R.layout.item_scientific_innovation_hint) { parent, viewType ->
            AdminPermissionHintHolder(parent, viewType)
        }
}
