/*
 * Home tab that switches its title and icon between a default pair and a refresh pair; reset
 * applies the remembered refresh choice only while the view is selected and otherwise restores the
 * default pair.
 */
package com.rallato.clientapp.main.tab

import android.graphics.drawable.Drawable

class HomeTab : BaseTab("tab_home", 0) {
    private var showRefresh = false
    private var refreshIcon: Drawable? = null
    private var state = 1


    /**
     * Unlike the base, runs reset after each real change so the labels track the selection.
     */
    override fun setSelected(isSelect: Boolean) {
        if (this.view?.isSelected == isSelect) return
        this.view?.isSelected = isSelect
        reset()
    }

    fun setRefreshIcon(drawable: Drawable?) {
        this.refreshIcon = drawable
    }

    /**
     * Stores the choice for reset and writes to the views directly instead of calling refresh.
     */
    fun updateDisplay(isShow: Boolean) {
        this.showRefresh = isShow
        if (isShow) {
            this.title = "刷新"
            iconView?.setImageDrawable(refreshIcon)
        } else {
            this.title = "首页"
            iconView?.setImageDrawable(icon)
        }
        titleView?.text = title
    }

    fun reset() {
        this.state = 1
        if (view?.isSelected == true) {
            updateDisplay(showRefresh)
        } else {
            this.title = "首页"
            titleView?.text = title
            iconView?.setImageDrawable(icon)
        }
    }
}
