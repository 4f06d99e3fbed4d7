package com.rallato.clientapp.common.container.simple

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsControllerCompat
import com.rallato.clientapp.base.BaseRudenessActivity
import com.rallato.clientapp.common.R

/**
 * An activity that only hosts fragments: its content is one full-size [contentLayout], to which
 * the subclasses add their fragment in onCreate.
 */
open class FragmentRudenessActivity : BaseRudenessActivity() {

    /**
     * The fragment container. Its id is fixed, so fragments find it again after the activity is
     * recreated; a subclass may set another id before adding its fragment.
     */
    val contentLayout: FrameLayout by lazy {
        FrameLayout(this).apply {
            id = R.id.fragment_rudeness_content
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentLayout)
        applyLightStatusBar()
    }

    /**
     * Makes the status-bar text and icons dark, for the light pages these activities show. A page
     * with a dark top overrides this.
     */
    open fun applyLightStatusBar() {
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }
}
