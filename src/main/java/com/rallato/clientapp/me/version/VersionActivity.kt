/*
 * Hosts the version screens: it reads the launch extras, builds a full-screen white container that
 * pads its top by the system bar inset, and installs one fragment into it. A code extra of 1
 * selects AllVersionsFragment; any other value, including a missing extra that defaults to 0,
 * selects VersionFragment built from the version string, fromCode and type.
 */
package com.rallato.clientapp.me.version

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.rallato.clientapp.base.BaseRudenessActivity
import com.rallato.clientapp.common.R
import com.rallato.clientapp.me.version.all.AllVersionsFragment
import com.rallato.clientapp.me.version.version.VersionFragment

import statusbar.StatusBarUtils

class VersionActivity : BaseRudenessActivity() {

    // region 生命周期

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this)

        // Both fragments share one container with a fixed id, so a restored fragment finds it and
        // the replace below removes it; the replace always installs a fresh fragment rather than
        // relying on a restored one.
        val code = intent.getIntExtra("code", 0)
        // Null when the intent carries no version extra; it is passed to newInstance unchanged.
        val headCode = intent.getStringExtra("version")
        val fromCode = intent.getIntExtra("fromCode", 0)
        val type = intent.getIntExtra("type", 0)
        val layout = FrameLayout(this).apply {
            id = R.id.fragment_rudeness_content
            setBackgroundColor(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Only the top system bar inset is applied, so content starts below the status bar
            // while the bottom edge gets no padding; the insets are returned unconsumed.
            ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
                val sysBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                setPadding(0, sysBarInsets.top, 0, 0)
                insets
            }
        }
        setContentView(layout)
        StatusBarUtils.setDarkText(this, true)
        if (code == 1) {
            supportFragmentManager
                .beginTransaction()
                .replace(layout.id, AllVersionsFragment(), AllVersionsFragment::class.java.canonicalName)
                .commitAllowingStateLoss()
        } else {
            supportFragmentManager
                .beginTransaction()
                .replace(layout.id, VersionFragment.newInstance(headCode,fromCode,type))
                .commitAllowingStateLoss()
        }
    }

    // endregion
}
