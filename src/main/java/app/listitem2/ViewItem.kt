package app.listitem2

import android.view.View

/**
 * handle view
 */
class ViewItem<T>(action: String, data: T, val view: View) : ActionItem<T>(action, data)
