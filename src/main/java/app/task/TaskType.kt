/*
 * Lists the task kinds. UNDEFINED is the first constant, with ordinal 0.
 */
package app.task

enum class TaskType {
    UNDEFINED,
    COMMON,
    REPORT,
    APP_EVALUATE,
    EXPORT_DOWNLOAD_TASK
}
