/*
 * Declares a two-value enum of title and background style choices.
 */
package app.search6

/**
 * Declaration order fixes the ordinals at 0 and 1, so reordering changes them.
 */
enum class TitleStyle { BLACK_TITLE_WHITE_BACKGROUND, GRAY_TITLE_GRAY_BACKGROUND }
