/*
 * Tab with a count badge; the count is kept apart from the view, so binding a new view reapplies
 * the last count.
 */
package com.rallato.clientapp.main.tab

import android.view.View
import android.widget.TextView

class MeTab : BaseTab("tab_me", 3) {
    private var badgeView: TextView? = null
    private var badgeCount = -1

    /**
     * For example, 5 shows "5" and 150 shows "99+"; zero or the initial -1 hides the badge.
     */
    private fun updateBadge(field: Int) {
        badgeView?.apply {
            if (field > 0) {
                val unReadStr = if (field < 100) "$field" else "99+"
                text = unReadStr
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Also unbinds the badge view; updateBadge on a null view does nothing.
     */
    override fun clearViews() {
        super.clearViews()
        setBadgeView(null)
    }

    fun setBadgeView(value: TextView?) {
        this.badgeView = value
        updateBadge(badgeCount)
    }

    fun setBadgeCount(value: Int) {
        this.badgeCount = value
        updateBadge(value)
    }
}
