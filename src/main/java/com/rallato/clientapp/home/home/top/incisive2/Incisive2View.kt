/*
 * Builds a white rounded-corner header row with a bold one-line title on the left and a grey
 * caption with a trailing arrow icon on the right, and reports one exposure event the first time
 * scrolling brings the row onto the screen. Both text views are created and added as children in
 * their property initializers, so they already exist when init links them with constraints. Scroll
 * callbacks reach onScroll, which checks the exposed flag that trackExposure sets.
 */
package com.rallato.clientapp.home.home.top.incisive2

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.updateLayoutParams
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.ScrollListener
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.utils.setTextSizePx

class Incisive2View(context: Context) : ConstraintLayout(context), ScrollListener {

    val title = AppCompatTextView(context).apply {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.setBoldText()
        setTextColor("#ff405574".toColorInt())
        setTextSizePx(resources.getDimenSize(R.dimen.common_28))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        id = View.generateViewId()
        this@Incisive2View.addView(this)
    }

    val textDes = AppCompatTextView(context).apply {
        layoutParams = generateDefaultLayoutParams()
        setTextColor("#8b909c".toColorInt())
        setTextSizePx(resources.getDimenSize(R.dimen.common_24))
        id = View.generateViewId()
        // Bounds must be set before setCompoundDrawables, which uses them as given; if the
        // drawable is missing, the caption shows without an icon.
        ContextCompat.getDrawable(context, R.drawable.home_more_action)?.let{
            val drawableSize = resources.getDimenPixelOffset(R.dimen.common_24)
            it.setBounds(0, 0, drawableSize, drawableSize)
            it.setTint("#8b909c".toColorInt())
            this.compoundDrawablePadding = resources.getDimenPixelOffset(R.dimen.common_2)
            this.setCompoundDrawables(null, null, it, null)
        }
        this@Incisive2View.addView(this)
    }

    init {
        // View groups skip their own drawing pass by default, and this turns it back on.
        setWillNotDraw(false)

        title.updateLayoutParams<LayoutParams> {
            startToStart = LayoutParams.PARENT_ID
            endToStart = textDes.id
            // With width 0 and both horizontal constraints, the title takes whatever space is left
            // between its start margin and textDes, while textDes keeps its wrapped width.
            width = 0
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            marginStart = resources.getDimenPixelOffset(R.dimen.common_28)
        }

        textDes.updateLayoutParams<LayoutParams> {
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            marginEnd = resources.getDimenPixelOffset(R.dimen.common_19)
        }

        background = solidRoundRect("#ffffff".toColorInt(), resources.getDimenSize(R.dimen.common_20))
    }

    private var exposed = false

    private fun trackExposure() {
        val event = SC_EVENT_00078()
        event.track_sign = "ageneral.b2090.c4659.show.SC_EVENT_00078"
        event.requirement_id = "539"
        // Reads the title text at exposure time, so the text should be set before the row scrolls
        // into view.
        event.buttonName = title.text?.toString()
        event.moduleName = "精品应用2区"
        event.pageTitle = "APP首页"
        event.pageName = context.javaClass.name
        // Set before reporting so that later scroll callbacks cannot report a second time.
        exposed = true
        SensorsTracker.report(event)
    }

    // Reports the exposure once, when the view's top first comes within the screen.
    override fun onScroll(scrollY: Int, screenHeight: Int) {
        // For example, top 1200, scrollY 400 and screenHeight 900 give 800, which is at most 900,
        // so the event fires; with scrollY 200 the result is 1000 and it keeps waiting.
        if (!exposed && top - scrollY <= screenHeight) {
            trackExposure()
        }
    }
}
