package com.rallato.clientapp.company

/**
 * Process-wide holder of the IM background tasks (QimSdk.taskManager).
 */
class TaskManager private constructor() {
    companion object {
        @JvmStatic
        val instance: TaskManager by lazy { TaskManager() }
    }
}
