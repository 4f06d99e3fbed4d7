/*
 * Intents the ViewModel handles: fetch a page using a paging helper, or reset to idle.
 */
package com.rallato.clientapp.home.home.garbage.mvi

import com.rallato.clientapp.home.home.garbage.adapter.PagingHelper

sealed class GarbageIntent {
    class FetchPage(val infoFlowPaging: PagingHelper): GarbageIntent()
    class ClearIntent: GarbageIntent()
}
