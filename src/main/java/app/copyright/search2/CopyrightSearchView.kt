/*
 * Receives search output from the presenter: the result rows, the total count and failures as
 * ApiException.
 */
package app.copyright.search2

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import net.ApiException
import op.Adapter
import op.ToastView

interface CopyrightSearchView : Adapter<CopyrightSearchPresenter>, ToastView {

    fun showResults(list: List<HolderMetaDataProvider>)

    fun showError(err: ApiException)

    fun showTotal(count: Int)
}
