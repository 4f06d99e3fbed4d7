/*
 * Contract for a source that emits fully built row lists for the organization contact page.
 */
package meltara

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import op.BaseDataSource

interface MeltaRaDataSource : BaseDataSource {
    fun observeMeltaRaDatas(): Observable<ArrayList<HolderMetaDataProvider>>
}
