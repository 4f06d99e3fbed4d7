package dialog

import android.content.Context
import app.menu.GenericMenuItemCallBack
import app.menu.MenuDialog
import app.menu.MenuItem

/**
 * 性别底部弹框: a bottom menu of "男" and "女"; the choice reaches the callback as the profile's
 * gender code (0 male, 1 female).
 */
class SexSelectDialog(private val context: Context) {

    interface SexSelectCallback {
        fun onSexSelected(sex: Int)
    }

    private var callback: SexSelectCallback? = null

    fun setCallback(callback: SexSelectCallback) {
        this.callback = callback
    }

    fun show() {
        // The menu position is the gender code: 男 first (0), 女 second (1).
        val items = listOf("男", "女").map { name ->
            MenuItem(name, object : GenericMenuItemCallBack<Int, Unit> {
                override fun onItemClick(context: Context, handle: Unit, data: Int, position: Int) {
                    callback?.onSexSelected(data)
                }
            })
        }
        MenuDialog(context, items).apply {
            setItemClickListener { position ->
                items[position].menuItemCallBack.onItemClick(context, Unit, position, position)
            }
        }.open()
    }
}
