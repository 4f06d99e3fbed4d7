package ui.title

/**
 * Part of title area.
 */
enum class TitlePart {
    /**
     * Main title region.
     */
    MAIN_TITLE,

    /**
     * Subtitle region.
     */
    SUB_TITLE,

    /**
     * Item container in title area.
     */
    ITEM_CONTAINER
}
