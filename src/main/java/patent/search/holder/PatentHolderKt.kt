/*
 * Declares two lazily built holder descriptions for PatenApplicantBean items. Each pairs the bean
 * class with a layout and a holder constructor: one for the applicant row, the other for an
 * empty-state layout using EmptyItemHolder.
 */
package patent.search.holder

import android.view.ViewGroup
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.patent.search.bean.EmptyItemHolder
import com.rallato.clientapp.rallato.patent.search.bean.PatenApplicantBean
import com.rallato.clientapp.rallato.patent.search.bean.PatenApplicantHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val applicantFactory: HolderMetaData<PatenApplicantBean, PatenApplicantHolder> by lazy {
    HolderMetaData(PatenApplicantBean::class.java, R.layout.holder_paten_applican, ::PatenApplicantHolder)
}

val emptyFactory: HolderMetaData<PatenApplicantBean, EmptyItemHolder> by lazy {
    HolderMetaData(PatenApplicantBean::class.java, R.layout.holder_subsidy_empty, ::EmptyItemHolder)
}
