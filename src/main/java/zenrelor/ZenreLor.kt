/*
 * Shows a feedback card over an activity, pointing at an anchor view and offering two choices. One
 * overlay view, inflated per instance, is added to the activity's content frame. show first
 * removes any tagged overlay, fills in the item's keyword and wires both choices. It then places
 * the card below the anchor if the anchor is in the upper half of the screen, or above it once
 * layout is done. A choice or a tap on the overlay root removes every tagged overlay; a choice
 * also reports an event and calls the callback with 0 or 1.
 */
package zenrelor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.util4.JsonUtils

class ZenreLor(private val activity: Activity) {

    /**
     * Every instance uses the same tag value, so dismissExisting also removes overlays left by
     * other instances.
     */
    private val shieldTag = "shield"

    /**
     * The view is inflated once with no parent. show re-adds this same view each time, so it keeps
     * the layout params set by earlier shows.
     */
    private val layout = LayoutInflater.from(activity).inflate(R.layout.layout_shield, null, false)
    private val content = layout.findViewById<View>(R.id.content)
    private val ivIndicator = layout.findViewById<View>(R.id.iv_indicator)
    private val margin16 = activity.resources.getDimensionPixelSize(R.dimen.common_16)
    private val margin20 = activity.resources.getDimensionPixelOffset(R.dimen.common_20)
    private val tvWords = layout.findViewById<TextView>(R.id.tv_words)
    private val group = layout.findViewById<Group>(R.id.group)
    /**
     * Both values are read once, at construction, so a later rotation or resize is not reflected
     * in the half-screen test in show.
     */
    private val screenWidth = activity.resources.displayMetrics.widthPixels
    private val screenHeight = activity.resources.displayMetrics.heightPixels

    init {
        layout.tag = shieldTag
        // A click that reaches the root only removes the overlay. It neither reports feedback nor
        // calls the action.
        layout.setOnClickListener {
            dismissExisting()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * findViewWithTag returns one match at a time, so the loop removes a view and searches again
     * until none is left, clearing duplicates as well.
     */
    private fun dismissExisting() {
        val parent = activity.findViewById<ViewGroup>(android.R.id.content)
        var v: View?
        do {
            v = parent.findViewWithTag(shieldTag)
            if (v != null) parent.removeView(v)
        } while (v != null)
    }

    /**
     * The values in otherMsg all come from item. With a null item every value is null, including
     * both nested tag fields.
     */
    private fun reportFeedback(type: String, item: ResourceManagerVO?) {
        val event = SC_EVENT_00079().apply {
            buttonName = type
            moduleName = "负反馈"
            pageTitle = "APP首页"
            pageName = activity.javaClass.name
            otherMsg = JsonUtils.toJson(
                hashMapOf(
                    "message_id" to item?.resourceId(),
                    "message_name" to item?.title,
                    "message_type" to item?.resourceType,
                    "message_tag" to mapOf(
                        "thirdtag_id" to item?.thirdContentLabel?.key,
                        "thirdtag_name" to item?.thirdContentLabel?.value
                    )
                )
            )
            requirement_id = "319"
            track_sign = "aqzdys.b2264.click.SC_EVENT_00079"
        }
        SensorsTracker.report(event)

    }

    fun show(anchor: View, item: ResourceManagerVO?, action: ((Int) -> Unit)?) {
        // This must run first, because addView below throws if the layout still has a parent from
        // an earlier show.
        dismissExisting()
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(layout)
        val keyword = item?.thirdContentLabel?.value ?: ""
        tvWords.text = keyword
        group.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE

        // The listeners are replaced on each show so they capture this call's item and action.
        // Choice 不感兴趣 (not interested) passes 0 and 屏蔽关键词 (block keyword) passes 1.
        layout.findViewById<View>(R.id.click_1).setOnClickListener {
            dismissExisting()
            reportFeedback("不感兴趣", item)
            action?.invoke(0)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        layout.findViewById<View>(R.id.click_2).setOnClickListener {
            dismissExisting()
            reportFeedback("屏蔽关键词", item)
            action?.invoke(1)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Example: with a screen height of 2000, an anchor at y 600 takes this branch. An anchor
        // height of 100 and a margin16 of 48 then give a top margin of 748, just below the anchor.
        if (location[1] < screenHeight / 2) {
            ivIndicator.background = ContextCompat.getDrawable(activity, R.drawable.icon_shield_top)
            (content.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = location[1] + anchor.measuredHeight + margin16
                content.layoutParams = this
            }
            (ivIndicator.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Both vertical constraints are set because the reused view may still carry the
                // opposite orientation from an earlier show.
                bottomToTop = R.id.content
                topToBottom = ConstraintLayout.LayoutParams.UNSET
                // Example: an anchor at x 300 with a margin20 of 60 gives a left margin of 270.
                leftMargin = location[0] - margin20 / 2
                ivIndicator.layoutParams = this
            }
        } else {
            ivIndicator.background = ContextCompat.getDrawable(activity, R.drawable.icon_shield_bottom)
            // The content height is only known after layout, so position it above the anchor then
            layout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing the listener first makes it run once. The layoutParams assignments
                    // below request another layout that would otherwise fire it again, and
                    // repeated shows would stack listeners.
                    v?.removeOnLayoutChangeListener(this)
                    (content.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Example: an anchor at y 1500, a content height of 400 and a margin16 of
                        // 48 give 1052, which puts the card's bottom 48 px above the anchor.
                        topMargin = location[1] - content.measuredHeight - margin16
                        content.layoutParams = this
                    }
                    (ivIndicator.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // The indicator now hangs below the card, between the card and the anchor,
                        // mirroring the upper-half branch.
                        topToBottom = R.id.content
                        bottomToTop = ConstraintLayout.LayoutParams.UNSET
                        leftMargin = location[0] - margin20 / 2
                        ivIndicator.layoutParams = this
                    }
                }
            })
        }
    }
}
