package app.follow.content

/**
 * First-level categories (class1) of a followed company's news; the horizontal card lays out news,
 * bids, intellectual property and industry-and-commerce entries as plain key-value lists.
 */
enum class InfoCategory(val value: String) {
    NEWS("news"),
    BID("bid"),
    INTELLECTUAL_PROPERTY("intellectual_property"),
    INDUSTRY_COMMERCE("industry_commerce")
}
