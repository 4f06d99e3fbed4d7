/*
 * Title row item reporting TITLE's ordinal as its view type; label and url are read-only outside.
 */
package recommend.itemtype

class TitleViewItem() : ViewTypeProvider {
    var label: String? = null
        private set
    var url: String? = null
        private set
    override val itemViewType: Int
        get() = ItemType.TITLE.ordinal
}
