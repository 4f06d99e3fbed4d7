/*
 * Pull-to-refresh header for SmartRefreshLayout built from an inflated layout with a status line,
 * a spinner and a result line. The refresh layout drives it: onStateChanged switches text and
 * visibility as the user pulls, releases and waits. onFinish then hides the spinner and shows a
 * success or failure message. Callers can recolor the two text lines through the setters.
 */
package com.rallato.clientapp.widget.refresh

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.rallato.clientapp.common.hasInternetAccess
import com.rallato.clientapp.widget.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import loading.LoadingDrawable

open class CommonClassicsHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SimpleComponent(context, attrs, 0), RefreshHeader {

    /**
     * Status texts for pull to refresh, refreshing, release to refresh and refresh succeeded.
     */
    private var pullDownText = "下拉可刷新"
    private var refreshingText = "刷新中..."
    private var releaseText = "松开立即刷新"
    private var successText = "刷新成功"

    /**
     * Result line, shown only by onFinish; tvUpdate carries the live status instead.
     */
    protected val tvResult: TextView
    protected val progressBar: ProgressBar
    protected val tvUpdate: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.common_refresh_head_homepage, this, true)

        tvResult = findViewById(R.id.srl_classics_title)
        progressBar = findViewById(R.id.header_progress_bar)
        progressBar.indeterminateDrawable = LoadingDrawable(context).apply {
            setStrokeWidth(resources.getDimensionPixelOffset(R.dimen.common_3))
            setColor(Color.parseColor("#3981F4"))
        }
        tvUpdate = findViewById(R.id.srl_classics_update)
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // States not listed leave the views as they are, so the result set by onFinish stays shown
        // until the next pull.
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                tvResult.visibility = View.GONE
                tvUpdate.visibility = View.GONE
                progressBar.visibility = View.GONE
                tvUpdate.visibility = View.VISIBLE
                tvUpdate.text = pullDownText
            }
            // Loading shares the refreshing display, with the spinner and the same text.
            RefreshState.Refreshing,
            RefreshState.RefreshReleased, RefreshState.Loading -> {
                progressBar.visibility = View.VISIBLE
                tvUpdate.visibility = View.VISIBLE
                tvResult.visibility = View.GONE
                tvUpdate.text = refreshingText
            }
            RefreshState.ReleaseToRefresh -> {
                progressBar.visibility = View.GONE
                tvUpdate.visibility = View.VISIBLE
                tvResult.visibility = View.GONE
                tvUpdate.text = releaseText
            }

            else -> {
            }
        }
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        progressBar.visibility = View.GONE
        tvUpdate.visibility = View.GONE
        tvResult.visibility = View.VISIBLE
        if(success){
            tvResult.text = successText
        }else{
            // The failure text depends on hasInternetAccess: without access it shows a network
            // try-later message, otherwise a general fault message.
            tvResult.text = if(!context.hasInternetAccess()){
                "网络不通畅，请稍后重试"
            }else{
                "出故障了，请稍后重试"
            }
        }
        // Milliseconds the header stays open showing the result before the refresh layout closes
        // it.
        return 800
    }

    fun setResultTextColor(color: Int){
        tvResult.setTextColor(color)
    }

    fun setUpdateTextColor(color: Int){
        tvUpdate.setTextColor(color)
    }

}
