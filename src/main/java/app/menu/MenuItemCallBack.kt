package app.menu

/**
 *
 * Menu 回调
 */
interface MenuItemCallBack : GenericMenuItemCallBack<Unit, Unit>
