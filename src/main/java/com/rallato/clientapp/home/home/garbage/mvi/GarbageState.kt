/*
 * States for the garbage screen; the ViewModel emits IdleState, LoadedState carrying one page of
 * items, and ErrorState when a fetch fails.
 */
package com.rallato.clientapp.home.home.garbage.mvi

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

sealed class GarbageState {
    class LoadedState(val data: List<HolderMetaDataProvider>) : GarbageState()

    class ErrorState : GarbageState()

    class ContentState protected constructor() : GarbageState() {
        var data: List<HolderMetaDataProvider>? = null
            private set
    }

    class IdleState : GarbageState()
}
