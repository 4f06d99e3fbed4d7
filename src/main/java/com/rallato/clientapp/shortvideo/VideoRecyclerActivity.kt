package com.rallato.clientapp.shortvideo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment

class VideoRecyclerActivity: AppCompatActivity() {
    private val container: FrameLayout by lazy {
        FrameLayout(this).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A generated id is needed because fragment transactions find their container by view
            // id.
            id = View.generateViewId()
        }
    }
    private fun replaceFragment(intent: Intent) {
        val fragment = createFragment(intent)
        // commitNow applies the replacement at once instead of scheduling it.
        supportFragmentManager.beginTransaction().replace(container.id, fragment)
            .commitNow()
    }

    private fun createFragment(intent: Intent): Fragment {
        // Type 1 opens DigitalAffairFragment; any other value, including a missing extra, opens
        // ShortVideoFragment.
        val type = intent.getIntExtra("SHORT_PARAM_VIDEO_TYPE", 0)
        val bundle = intent.getBundleExtra("SHORT_PARAM_VIDEO_BUNDLE")
        val fragment =
            if (type == 1) DigitalAffairFragment() else ShortVideoFragment()
        fragment.arguments = bundle
        return fragment
    }

    private fun setupWindow() {
        WindowCompat.getInsetsController(window, container).apply {
            isAppearanceLightStatusBars = false
        }
        // Light status bar icons are turned off so they stay visible on the black bar.
        window?.statusBarColor = Color.BLACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored fragment looks for the container id it was saved with, so that id is reused.
        savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID)?.takeIf { it != View.NO_ID }?.let { container.id = it }
        setContentView(container)
        setupWindow()
        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only on the first creation.
        if (savedInstanceState == null) {
            replaceFragment(intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, container.id)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent replaces the shown fragment with one built from that intent's extras.
        if (intent != null) {
            replaceFragment(intent)
        }
    }

    private companion object {
        const val KEY_CONTAINER_ID = "video_container_id"
    }
}
