package app.video5

/**
 * What the record screen does when the preview page posts on the "close_activity" channel: hand
 * the clip back to the caller, drop the clip and stay, or close without a result.
 */
enum class CloseType {
    CLOSE_WITH_SET_RESULT,
    ONLY_CLEAN_DATA,
    ONLY_CLOSE,
}
