package app.menu

import android.content.Context

/**
 * T is the data the menu acts on and HANDLE is the extra argument passed when an entry is chosen.
 */
interface GenericMenuItemCallBack<T, HANDLE> {
    /**
     * @param handle 执行动作  指定的参数
     * @param data 目标数据
     */
    fun onItemClick(context: Context, handle: HANDLE, data: T, position: Int)
}
