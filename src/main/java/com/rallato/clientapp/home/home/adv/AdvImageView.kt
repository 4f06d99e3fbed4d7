/*
 * Shows an ad banner whose height follows its width, loads the image with Glide and reports show
 * and click events to SensorsTracker. A small square in the top-right corner acts as a close area.
 * Touches there are consumed in onTouchEvent, and a release inside it calls onClosedClick instead
 * of the normal click, which opens the ad's jumpUrl through QZDRouterSchemeParser. After its first
 * layout following a bind, it sends its height plus a margin to a router route, and it closes that
 * route when detached from the window.
 */
package com.rallato.clientapp.home.home.adv

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.home.R
import com.rallato.clientapp.sensors.SC_SCREEN_ADS_CLICK_EVENT
import com.rallato.clientapp.sensors.SC_SCREEN_ADS_SHOW_EVENT
import com.rallato.clientapp.sensors.SensorsTracker
import kotlin.math.roundToInt
import org.json.JSONObject
import unnamed.Router

class AdvImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Sets the side length of the square close-touch area built in onMeasure.
     */
    private val cornerRadius: Float = resources.getDimenSize(R.dimen.common_68)
    private val clipRect = RectF()

    /**
     * Recomputed on every touch event from the current coordinates.
     */
    private var touchInside = false

    private fun trackAdClick(adv: AdvInfo) {
        val sc3324 = SC_SCREEN_ADS_CLICK_EVENT()
        val json = JSONObject().apply {
            put("ad_type", adv.advTypeName)
            // Jump targets starting with http go under url; anything else goes under tool_path.
            if (adv.jumpUrl?.startsWith("http") == true || adv.jumpUrl?.startsWith("https") == true)
                put("url", adv.jumpUrl)
            else
                put("tool_path", adv.jumpUrl)
        }
        sc3324.apply {
            otherMsg = json.toString()
            screenAdsName = adv.advName
            screenAdsId = adv.id.toString()
            requirement_id = "743"
            track_sign = "ageneral.b2090.d6002.click.SC_SCREEN_ADS_CLICK_EVENT"
        }
        SensorsTracker.report(sc3324)
    }

    private fun trackAdShow(adv: AdvInfo) {
        val sc3325 = SC_SCREEN_ADS_SHOW_EVENT()
        val json = JSONObject().apply {
            put("ad_type", adv.advTypeName)
            if (adv.jumpUrl?.startsWith("http") == true || adv.jumpUrl?.startsWith("https") == true)
                put("url", adv.jumpUrl)
            else
                put("tool_path", adv.jumpUrl)
        }
        sc3325.apply {
            otherMsg = json.toString()
            screenAdsName = adv.advName
            screenAdsId = adv.id.toString()
            requirement_id = "743"
            track_sign = "ageneral.b2090.d6002.show.SC_SCREEN_ADS_SHOW_EVENT"
        }
        SensorsTracker.report(sc3325)
    }

    /**
     * Each call adds a new click listener, reports one show event and registers another one-shot
     * layout listener.
     */
    fun bindAdvInfo(advInfo: AdvInfo, url: String) {
        scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(this)
            .load(url)
            .dontAnimate()
            .into(this)

        setOnClickListener {
            trackAdClick(advInfo)
            QZDRouterSchemeParser.match2(context, advInfo.jumpUrl, null)
        }

        trackAdShow(advInfo)

        //增加监听控制广告图距离底部按钮高度
        this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                // Removed on the first callback so the offset is sent once per bind, not on every
                // later layout.
                v?.removeOnLayoutChangeListener(this)
                // The offset is the measured height plus the common_24 pixel offset; e.g. a view
                // 309 px tall with a 24 px margin sends 333.
                Router.open(
                    Uri.parse("qzd://app/voice/homeAiBtnActionBottomOffset"),
                    context,
                    "offset" to measuredHeight + resources.getDimenPixelOffset(R.dimen.common_24)
                )
            }

        })

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Closes the same route that is opened after layout in bindAdvInfo.
        Router.close(Uri.parse("qzd://app/voice/homeAiBtnActionBottomOffset"), context)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = getMeasureSize(widthMeasureSpec)
        // Height is derived from width alone and the height spec is ignored; e.g. a width of 1000
        // gives 309.33, rounded to 309.
        val h = (0.30933332f * w).roundToInt()

        // The close area spans x from w - cornerRadius to w and y from 0 to cornerRadius, the
        // view's top-right corner.
        clipRect.left = w - cornerRadius
        clipRect.right = w.toFloat()
        clipRect.top = 0.0f
        clipRect.bottom = cornerRadius

        setMeasuredDimension(w, h)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val curX = event.x
        val curY = event.y
        touchInside = clipRect.contains(curX, curY)

        when (event.action) {
            // Consuming an inside down skips the base handling, so no ordinary click starts there.
            MotionEvent.ACTION_DOWN -> {
                if (touchInside) {
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchInside) {
                    return true
                }
            }
            // Only where the release lands counts: a gesture that starts outside but lifts inside
            // the corner still fires onClosedClick.
            MotionEvent.ACTION_UP -> {
                if (touchInside) {
                    onClosedClick(this)
                    touchInside = false
                    return true
                }
            }
        }

        // Touches outside the corner, and any other action, get normal View handling, which runs
        // the ad click listener.
        return super.onTouchEvent(event)
    }


    /**
     * Defaults to a no-op, so a close tap does nothing until onClosedClick is set.
     */
    private var closedClickListener: ((AdvImageView) -> Unit) = { }

    var onClosedClick: (AdvImageView) -> Unit
        get() = closedClickListener
        set(value) {
            closedClickListener = value
        }


}
