package app.follow.content

/**
 * How a followed-news item relates to the item above it ("record-model-data" index paths):
 * NONE starts a new record, LEVEL_TIME shares the record, LEVEL_COMPANY also the model (company),
 * LEVEL_DYNAMIC also the data entry. A larger value means a closer relation.
 */
enum class FollowLevel(val value: Int) {
    NONE(0),
    LEVEL_TIME(1),
    LEVEL_COMPANY(2),
    LEVEL_DYNAMIC(3)
}
