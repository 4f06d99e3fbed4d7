package jp

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

/**
 * A dialog built from one layout: the subclass names the layout, finds its views, then wires
 * their listeners, in that order, when the dialog is created.
 */
abstract class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    abstract fun getLayoutId(): Int

    abstract fun bindViews(rootView: View)

    abstract fun bindListeners()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = LayoutInflater.from(context).inflate(getLayoutId(), null)
        setContentView(rootView)
        bindViews(rootView)
        bindListeners()
    }
}
