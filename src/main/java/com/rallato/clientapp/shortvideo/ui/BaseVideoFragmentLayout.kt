/*
 * Lays out a full-screen video page. Back, search and more buttons are created as children at
 * construction, and subclasses place their own content in onLayoutContent before the buttons are
 * positioned over it. A first-visit guide overlay is added on attach when isFirstIntoVideoContent
 * holds. A progress spinner is created lazily by showProgress and detached by hideProgress, and
 * both overlays are centered on each layout. Subclass property initializers run after this
 * class's, so their views join later in child order. For that reason onMeasure brings the buttons
 * and guide to the front.
 */
package com.rallato.clientapp.shortvideo.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.video.R
import app.video3.isFirstIntoVideoContent
import app.video3.setPageType

abstract class BaseVideoFragmentLayout(context: Context) : CustomLayout(context) {

    var showSearchButton = true
        set(value) {
            field = value
            searchButton.visibility = if (value) VISIBLE else GONE
        }

    val backButton = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(112.dpToPx, 108.dpToPx)
        setImageResource(R.drawable.ic_short_video_back)
        setPadding(
            32.dpToPx, 30.dpToPx, 32.dpToPx, 30.dpToPx
        )
        // addView inside apply makes each button a child as soon as its property initializes.
        // Declaration order gives the child order back, search, more.
        addView(this)
    }

    val searchButton = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(78.dpToPx, 108.dpToPx)
        setImageResource(R.drawable.ic_portrait_search)
        setPadding(15.dpToPx, 30.dpToPx, 15.dpToPx, 30.dpToPx)
        addView(this)
    }

    val moreButton = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(93.dpToPx, 108.dpToPx)
        setImageResource(R.drawable.ic_portrait_more)
        setPadding(15.dpToPx, 30.dpToPx, 30.dpToPx, 30.dpToPx)
        addView(this)
    }
    private var progressBar: ProgressBar? = null
    protected var guideView: InitGuideAnimView? = null


    init {
        id = R.id.video_fragment_layout
        // InitGuideAnimView reads this value back through getPageType to offset its animation
        // vertically.
        setPageType(140.dpToPx)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isFirstIntoVideoContent()) {
            // The guide instance is kept across detach and reattach. The parent check stops it
            // being added a second time.
            guideView = guideView ?: InitGuideAnimView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            }
            if (guideView?.parent == null) addView(guideView)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Subclass content is laid out first, then the buttons are placed on top using
        // backButton.top as the shared row position.
        onLayoutContent(changed, l, t, r, b)

        backButton.layoutWithDirection(0, 0)
        moreButton.layoutWithDirection(0, backButton.top, isRightToLeft = true)
        // With isRightToLeft set, both more and search are placed from the same side. Search is
        // offset by more's measured width (93dp), so the two sit side by side.
        searchButton.layoutWithDirection(moreButton.measuredWidth, backButton.top, isRightToLeft = true)

        progressBar?.layoutCenter()
        guideView?.layoutCenter()
    }

    abstract fun onLayoutContent(changed: Boolean, l: Int, t: Int, r: Int, b: Int)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This runs after super, so every current child is measured, including the spinner and
        // guide added after construction.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        // bringToFront runs on every measure pass. This keeps the buttons above subclass content
        // and puts the guide last, so it covers everything.
        backButton.bringToFront()
        moreButton.bringToFront()
        searchButton.bringToFront()
        guideView?.bringToFront()
    }

    fun hideProgress() {
        progressBar?.run {
            // Only a visible spinner is detached. The field keeps the instance, so showProgress
            // reuses it.
            if (visibility == VISIBLE) {
                (parent as? ViewGroup)?.removeView(this)
            }
        }
    }

    fun showProgress() {
        progressBar = progressBar ?: ProgressBar(context).apply {
            layoutParams = ViewGroup.LayoutParams(68.dpToPx, 68.dpToPx)
            indeterminateDrawable =
                ContextCompat.getDrawable(context, R.drawable.progress_circle_shape)
        }
        progressBar?.apply {
            (parent as? ViewGroup)?.removeView(this)
            // Detaching first avoids Android's error when adding a view that already has a parent.
            // indexOfChild(guideView) inserts the spinner just below the guide. When there is no
            // attached guide it returns -1, and addView appends at the end.
            addView(this, indexOfChild(guideView))
        }
    }

}
