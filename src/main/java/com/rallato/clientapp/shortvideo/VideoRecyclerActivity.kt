/*
 * Hosts one of two full-screen video fragments in a FrameLayout created in code. The intent's type
 * extra selects the fragment, and its bundle extra becomes the fragment's arguments. On first
 * creation and on each new intent, the current fragment is replaced synchronously. The window is
 * given a black status bar with light icons.
 */
package com.rallato.clientapp.shortvideo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import com.rallato.clientapp.common.R

class VideoRecyclerActivity: AppCompatActivity() {
    private val container: FrameLayout by lazy {
        FrameLayout(this).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A fixed id is needed because fragment transactions find their container by view
            // id, also the restored fragment after a recreation.
            id = R.id.fragment_rudeness_content
        }
    }
    private fun replaceFragment(intent: Intent) {
        val fragment = createFragment(intent)
        // `commitNow` attaches the fragment synchronously, so it is in place as soon as this
        // returns.
        supportFragmentManager.beginTransaction().replace(container.id, fragment)
            .commitNow()
    }

    private fun createFragment(intent: Intent): Fragment {
        // A missing type defaults to 0, which selects ShortVideoFragment; only type 1 selects
        // DigitalAffairFragment. A missing bundle leaves the arguments null.
        val type = intent.getIntExtra("SHORT_PARAM_VIDEO_TYPE", 0)
        val bundle = intent.getBundleExtra("SHORT_PARAM_VIDEO_BUNDLE")
        val fragment =
            if (type == 1) DigitalAffairFragment() else ShortVideoFragment()
        fragment.arguments = bundle
        return fragment
    }

    private fun setupWindow() {
        WindowCompat.getInsetsController(window, container).apply {
            // Turning off light status-bar appearance gives light icons, which stay readable on
            // the black status bar set below.
            isAppearanceLightStatusBars = false
        }
        window?.statusBarColor = Color.BLACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(container)
        setupWindow()
        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // added only on a fresh start, which avoids stacking a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent != null) {
            // A new intent replaces the shown fragment with one built from that intent's type and
            // bundle.
            replaceFragment(intent)
        }
    }
}
