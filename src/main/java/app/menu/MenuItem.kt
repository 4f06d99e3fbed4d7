/*
 * Pairs a menu label with the callback run on click, plus mutable id and style values that start
 * at 0.
 */
package app.menu

open class MenuItem<T, HANDLE>(
        val menuNameStr: CharSequence,
        val menuItemCallBack: GenericMenuItemCallBack<T, HANDLE>) {
    var menuId: Int = 0

    var menuStyle: Int = 0
}
