/*
 * Error action for a flow of pairs of a String and a nullable HolderMetaDataProvider list; it
 * ignores the throwable and emits nothing downstream.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import kotlinx.coroutines.flow.FlowCollector

internal class ExportsErrorHandler: suspend (FlowCollector<Pair<String, List<HolderMetaDataProvider>?>>, Throwable) -> Unit{

    override suspend fun invoke(collector: FlowCollector<Pair<String, List<HolderMetaDataProvider>?>>, e: Throwable) {
        // do nothing
    }
}
