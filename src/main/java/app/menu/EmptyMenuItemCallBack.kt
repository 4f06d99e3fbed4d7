/*
 * A MenuItemCallBack whose click does nothing, for menu items that need no action.
 */
package app.menu

import android.content.Context

/**
 *
 * null menu callback
 */
internal class EmptyMenuItemCallBack : MenuItemCallBack {
    override fun onItemClick(context: Context, handle: Unit, data: Unit, position: Int) {
    }
}
