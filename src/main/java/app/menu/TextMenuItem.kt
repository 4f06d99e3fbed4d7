package app.menu

/**
 * 文字的Menu
 */
class TextMenuItem(
        menuNameStr: String,
        menuItemCallBack: MenuItemCallBack) : MenuItem<Unit, Unit>(menuNameStr, menuItemCallBack)
