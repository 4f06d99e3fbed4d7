package repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * A screen-held model (remembered by rememberViewModel, not an androidx ViewModel): its work runs
 * in [scope], on the main thread, and [clear] cancels it when the model leaves composition.
 */
abstract class ChannelRepository {
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    open fun clear() {
        scope.cancel()
    }
}
