package emoticon

/**
 * Event types an emoticon entry carries and an emoticon click reports (the emoticon keyboard's
 * adapters compare against them).
 */
object EmoticonConstants {
    /** A plain emoticon entry. */
    const val EVENT_TYPE_DEFAULT = 0
    /** The "add" entry at the head of a custom sticker page. */
    const val EVENT_TYPE_ADD = 1
    /** A click on a big (sticker) emoticon. */
    const val EVENT_TYPE_BIG = 2
}
