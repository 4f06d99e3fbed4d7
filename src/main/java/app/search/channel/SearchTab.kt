package app.search.channel

/**
 * Search tabs
 */
enum class SearchTab {
    /**
     * Recommend tab
     */
    RECOMMEND,

    /**
     * Collect tab
     */
    COLLECT,

    /**
     * Search tab
     */
    SEARCH;
}
