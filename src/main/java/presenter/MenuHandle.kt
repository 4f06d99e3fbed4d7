package presenter

/**
 * What the menu of a conversation row can do to it.
 */
interface MenuHandle {
    fun deleteConversation()
}
