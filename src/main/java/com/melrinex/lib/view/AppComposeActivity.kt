/*
 * Base activity that draws edge to edge, styles the system bars and waits for the first window
 * insets before showing Compose content. When insets arrive, it calls init(this), passes the
 * system-bar insets to updateSafeArea and then sets renderContent as the content. onCreate is
 * final, so subclasses change behavior only through renderContent and configureSystemBars.
 */
package com.melrinex.lib.view

import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity

abstract class AppComposeActivity : FragmentActivity() {
    @Composable
    abstract fun renderContent()

    open fun configureSystemBars() {
        val insetsController = WindowCompat.getInsetsController(window, window.decorView).apply {
            // True asks for dark status-bar icons, suited to a light background.
            isAppearanceLightStatusBars = true
            // Bars that have been hidden reappear briefly when the user swipes from the edge.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        configureSystemBars()

        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
            applyWindowInsets(v, insets)
        }
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val innerPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        init(this)
        updateSafeArea(
            left = innerPadding.left,
            top = innerPadding.top,
            right = innerPadding.right,
            bottom = innerPadding.bottom
        )
        // This runs on every inset dispatch, so the content is set again each time insets change.
        setContent { renderContent() }
        // Returning CONSUMED stops the decor view from passing these insets on to child views.
        return WindowInsetsCompat.CONSUMED
    }
}
