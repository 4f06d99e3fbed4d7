/*
 * Contract for items that tell an adapter which view type renders them.
 */
package recommend.itemtype

interface ViewTypeProvider{
    val itemViewType:Int
}
