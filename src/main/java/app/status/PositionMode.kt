package app.status

/**
 * Whether a position is shown.
 */
enum class PositionMode {
    NORMAL,
    NO_POSITION
}
