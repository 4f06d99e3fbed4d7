package recommend.itemtype

/**
 * 内容类型
 * 注意：永远不要更改定义的先后顺序，这里的顺序将决定ViewType的值，不然会引起ViewType不匹配等问题
 */
enum class ItemType{
    /**
     * Each constant's ordinal is its view type, so TITLE is 0, CONTENT 1 and BOTTOM 2.
     */
    TITLE,              //标题
    CONTENT,            //内容
    BOTTOM,             //底部
}
