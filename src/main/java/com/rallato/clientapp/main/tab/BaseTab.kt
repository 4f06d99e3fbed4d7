/*
 * Holds one tab's title, icon, fragment factory and bound views; refresh copies the title and icon
 * into the views, and clearViews drops those view references.
 */
package com.rallato.clientapp.main.tab

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment

sealed class BaseTab(val tag: String, var code: Int = 0) {
    var title: String? = null
    var icon: Drawable? = null
    var fragment: (() -> Fragment)? = null
    var view: View? = null
    var titleView: TextView? = null
    var iconView: ImageView? = null

    open fun clearViews() {
        view = null
        titleView = null
        iconView = null
    }

    /**
     * Compares tags only, so two tabs with the same tag are equal whatever their code, title or
     * views.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return (other as? BaseTab)?.tag == tag
    }

    fun refresh() {
        this.titleView?.text = title
        this.iconView?.setImageDrawable(icon)
        this.titleView?.invalidate()
    }

    fun isViewSelected(): Boolean {
        return view?.isSelected == true
    }

    open fun setSelected(isSelect: Boolean) {
        // Returns early when the state already matches; with no view the check fails and the
        // assignment does nothing.
        if (this.view?.isSelected == isSelect) return
        this.view?.isSelected = isSelect
    }
}
