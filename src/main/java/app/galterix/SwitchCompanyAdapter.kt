/*
 * Lazily builds a single holder registration that binds FirstCompanySimpleModel items to
 * SwitchCompanyViewHolder, with a new UserCompanyItem for each holder.
 */
package app.galterix

import android.view.ViewGroup
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel
import com.rallato.newlogin.api.holder.SwitchCompanyViewHolder
import com.rallato.recommend.company.view.UserCompanyItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val adapter: HolderMetaData<FirstCompanySimpleModel, SwitchCompanyViewHolder> by lazy {
    HolderMetaData(FirstCompanySimpleModel::class.java, 0) { parent, _ ->
        SwitchCompanyViewHolder(parent, UserCompanyItem(parent.context).apply {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each item is full width with height
            // fitting its content.
            layoutParams = ViewGroup.LayoutParams(-1, -2)
        })
    }
}
