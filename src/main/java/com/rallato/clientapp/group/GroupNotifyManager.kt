package com.rallato.clientapp.group

/**
 * Process-wide holder of the group notices (QimSdk's notifyManager).
 */
class GroupNotifyManager private constructor() {
    companion object {
        @JvmStatic
        val instance: GroupNotifyManager by lazy { GroupNotifyManager() }
    }
}
