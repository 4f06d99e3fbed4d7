package galterix

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel
import com.rallato.newlogin.api.holder.SwitchCompanyViewHolder
import com.rallato.recommend.company.view.UserCompanyItem

/**
 * The holder meta of a company row in the company lists: one shared instance, made on first use.
 */
private val switchCompanyMeta by lazy {
    HolderMetaData(FirstCompanySimpleModel::class.java, 0) { parent, _ ->
        SwitchCompanyViewHolder(parent, UserCompanyItem(parent.context))
    }
}

fun getAdapter(): HolderMetaData<FirstCompanySimpleModel, SwitchCompanyViewHolder> = switchCompanyMeta
