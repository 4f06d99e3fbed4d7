package builder

import kotlinx.coroutines.CoroutineScope

/**
 * Handed to every search list item while it builds its view: carries the scope of the list that
 * hosts it, so an item's actions (a call, a dialog) run as long as that list is shown.
 */
class BuildContext(private val scope: CoroutineScope) {
    fun source(): CoroutineScope = scope
}
