/*
 * Video page whose content is a vertical, non-looping Banner of VideoBean pages on black, filling
 * the layout. It also holds a wrap-content preview view that starts hidden. Both views are added
 * in property initializers, after the base buttons, so the base measure pass keeps the buttons
 * drawn above them.
 */
package com.rallato.clientapp.shortvideo.ui

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.rallato.clientapp.shortvideo.adapter.DigitalAffairAdapter
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.rallato.clientapp.shortvideo.ui.portrait.DigitalAffairPreviewView
import com.youth.banner.Banner

class DigitalAffairFragmentLayout(context: Context) : BaseVideoFragmentLayout(context) {

    val banner = Banner<VideoBean, DigitalAffairAdapter>(context).apply {
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.BLACK)
        // Auto-loop is off, so pages change only when the user swipes vertically.
        isAutoLoop(false)
        setOrientation(ViewPager2.ORIENTATION_VERTICAL)
        this@DigitalAffairFragmentLayout.addView(this)
    }

    val preview: DigitalAffairPreviewView = DigitalAffairPreviewView(context).apply {
        layoutParams = ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        visibility = GONE
        this@DigitalAffairFragmentLayout.addView(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayoutContent(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        banner.layoutWithDirection(0, 0)
        // The 108dp top offset equals the height of the base buttons, so the preview sits just
        // below that row. The 32dp side offset matches the back button's horizontal padding.
        preview.layoutWithDirection(32.dpToPx, 108.dpToPx)
    }

}
