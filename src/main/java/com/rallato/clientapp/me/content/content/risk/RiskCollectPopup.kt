/*
 * Shows a small panel beside an anchor view by adding a full-screen, tagged FrameLayout to the
 * activity's content view. The panel closes when the backdrop, cancel or share is tapped. show
 * first clears any earlier panel and stores the dismiss callback. It then wires the panel's
 * buttons, adds the backdrop and positions the panel once layout has measured it. dismiss is the
 * single teardown path and runs the stored callback at most once per show.
 */
package com.rallato.clientapp.me.content.content.risk

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.rallato.clientapp.widget.share.LocalShareData
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.router5.RouterActions
import app.util4.JsonUtils

class RiskCollectPopup(
        private val activity: Activity
) {
    /**
     * Every view in the content tree carrying this tag is removed by dismiss, including backdrops
     * added by other instances of this class.
     */
    private val popupTag = "pan"
    private val screenWidth: Int
    private val screenHeight: Int

    private val panLayout = PanLayout(activity).apply {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    private val rootLayout = FrameLayout(activity).apply {
        tag = popupTag
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        clipChildren = false
        addView(panLayout)
    }

    private var dismissCallback: (() -> Unit)? = null

    init {
        val displayMetrics = activity.resources.displayMetrics
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
        // Taps that reach the full-screen backdrop, outside the panel, close the popup.
        rootLayout.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun dismiss() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        var pan = content.findViewWithTag<View>(popupTag)
        // findViewWithTag returns one match at a time, so the loop repeats until no tagged view
        // remains.
        while (pan != null) {
            content.removeView(pan)
            pan = content.findViewWithTag(popupTag)
        }
        dismissCallback?.invoke()
        // Cleared so a second dismiss, such as the one at the start of the next show, does not run
        // it again.
        dismissCallback = null

    }

    fun show(anchor: View, data: RiskCollect, dismissCallback: () -> Unit, callBack: () -> Unit) {
        // Detaches rootLayout if it is still attached, because the addView call below throws for a
        // view that already has a parent.
        dismiss()
        this.dismissCallback = dismissCallback
        panLayout.run {
            cancel.setOnClickListener {
                dismiss()
                callBack()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            // Share is offered only when effectiveStr is null or empty. Otherwise it is hidden,
            // and any listener set by an earlier show stays attached.
            data.effectiveStr.let { n ->
                if (n.isNullOrEmpty()) {
                    share.setOnClickListener {
                        LocalShareData().let { s ->
                            s.title = data.collectTypeName
                            s.text = "用星图查企业，查询分析全免费"
                            s.url = data.linkUrl
                            JsonUtils.toJson(s)
                        }.let { json ->
                            RouterActions.openShareDialog(it.context, json)
                        }
                        dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    share.visibility = View.VISIBLE
                } else {
                    share.visibility = View.GONE
                }
            }
        }
        val l = IntArray(2)
        anchor.getLocationInWindow(l)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(rootLayout)
        // Waits for the first layout after adding, so the panel's measured size is known. The
        // listener removes itself so that later layouts, including the one caused by setting new
        // margins, do not move the panel again.
        rootLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                    rl: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                rl.removeOnLayoutChangeListener(this)
                // Place the panel below the anchor in the upper half of the screen, above it otherwise
                if (l[1] < screenHeight / 2) {
                    (panLayout.layoutParams as FrameLayout.LayoutParams)
                            .apply {
                                // Example: an anchor at x=900 with width 60 and a panel width of
                                // 300 give leftMargin 660, aligning the right edges. An anchor at
                                // y=400 with height 50 gives topMargin 450.
                                this.topMargin = l[1] + anchor.measuredHeight
                                this.leftMargin = l[0] - panLayout.measuredWidth + anchor.measuredWidth
                            }.let {
                                panLayout.layoutParams = it
                            }
                } else {
                    (panLayout.layoutParams as FrameLayout.LayoutParams)
                            .apply {
                                // The panel's bottom meets the anchor's top: anchor y=1500 and
                                // panel height 200 give topMargin 1300.
                                this.topMargin = l[1] - panLayout.measuredHeight
                                this.leftMargin = l[0] - panLayout.measuredWidth + anchor.measuredWidth
                            }.let {
                                panLayout.layoutParams = it
                            }
                }
            }
        })
    }
}
