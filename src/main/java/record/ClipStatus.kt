package record

/** Where the recorder's current clip stands; the control view shows its buttons from it. */
enum class ClipStatus {
    READY,
    COUNT_DOWN_RECORDING,
    RECORDING,
    STOP,
    CLIP_FINISH,
    COMPLETE,
}
