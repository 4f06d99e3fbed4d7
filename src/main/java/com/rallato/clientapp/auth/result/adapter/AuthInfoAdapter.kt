/*
 * Creates the rows for ResultItem lists: each is a bare TextView, full width and wrap height,
 * styled by AuthInfoHolder when bound.
 */
package com.rallato.clientapp.auth.result.adapter

import android.view.ViewGroup
import android.widget.TextView
import resultui.ResultItem
import com.rallato.clientapp.common.recyclerview.SimpleAdapter

internal class AuthInfoAdapter : SimpleAdapter<ResultItem, AuthInfoHolder>() {
    override fun createHolder(parent: ViewGroup): AuthInfoHolder {
        // MarginLayoutParams is required because AuthInfoHolder casts to it when setting margins.
        val tvTitle = TextView(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return AuthInfoHolder(tvTitle)
    }
}
