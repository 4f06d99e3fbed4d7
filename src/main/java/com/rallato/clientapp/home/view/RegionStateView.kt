package com.rallato.clientapp.home.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView

/**
 * Covers a region card's content while it has nothing to show: a spinner while loading, a note
 * when there is no data. It takes the clicks so they don't reach the card underneath.
 */
class RegionStateView(context: Context) : FrameLayout(context) {

    private val progress = ProgressBar(context).apply { visibility = View.GONE }

    private val message = AppCompatTextView(context).apply {
        text = "暂无数据"
        setTextColor(Color.parseColor("#A8B0BC"))
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    init {
        setBackgroundColor(Color.WHITE)
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener { }
    }

    fun showLoadingState() {
        progress.visibility = View.VISIBLE
        message.visibility = View.GONE
    }

    fun showEmptyState() {
        progress.visibility = View.GONE
        message.visibility = View.VISIBLE
    }
}
