package app.changehead

import android.content.Context

/**点击接口**/
interface ClickHandler {
    /**点击事件的实现**/
    fun clickAction(context: Context)
}
