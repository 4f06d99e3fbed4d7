/*
 * View contract for the organization contact page: shows built rows, reports API errors, and adds
 * adapter and toast support.
 */
package meltara

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import net.ApiException
import op.Adapter
import op.ToastView

interface MeltaRaListView : Adapter<MeltaRaView>, ToastView {
    fun showMeltaRaDatas(listData: ArrayList<HolderMetaDataProvider>)
    fun showError(error: ApiException)
}
