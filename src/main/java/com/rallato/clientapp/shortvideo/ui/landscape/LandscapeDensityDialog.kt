/*
 * Shows a quality picker hosting a LandscapeDensityView, as a full-height panel on the end side of
 * the screen. The caller sets trackInfos, curIndex and densityCallback before showing the dialog,
 * and onViewCreated hands the index and tracks to the view. Each pick in the view updates both
 * indexes and is forwarded to densityCallback without closing the dialog.
 */
package com.rallato.clientapp.shortvideo.ui.landscape

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.aliyun.player.nativeclass.TrackInfo
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.video.R
import com.rallato.clientapp.widget.webview.dialog.BaseDialogFragment

class LandscapeDensityDialog : BaseDialogFragment() {
    private lateinit var layout: LandscapeDensityView
    var densityCallback: ((index:Int) -> Unit)? = null
    var trackInfos = listOf<TrackInfo>()
    var curIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen no-title theme. onStart then narrows the window to the common_470 width.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layout = LandscapeDensityView(inflater.context)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return layout
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog?.window != null) {
            val dialogWindow = dialog.window!!
            val decorView = dialogWindow.decorView
            // Clearing the decor padding lets the content fill the set width and the full height
            // with no inset.
            decorView.setPadding(0, 0, 0, 0)
            val windowManager = dialogWindow.attributes
            windowManager.width = resources.getDimensionPixelOffset(R.dimen.common_470)
            windowManager.height = ViewGroup.LayoutParams.MATCH_PARENT
            windowManager.windowAnimations = R.style.animation_horizontal_problem_dialog_style
            windowManager.gravity = Gravity.END
            dialogWindow.setBackgroundDrawable(
                solidCornersRect(ContextCompat.getColor(dialogWindow.context, R.color.common_80_opacity_000000))
            )
            dialogWindow.attributes = windowManager
        }
        //点击非Dialog的区域是否消失，默认true
        dialog?.let {
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layout.removeAllViews()
        // Keeps the dialog's curIndex in step with the view, so a later read of curIndex returns
        // the last pick.
        layout.selectedCallback = {
            curIndex = it
            layout.curIndex = it
            notifyDensitySelected(it)
        }
        // Both values are read from the dialog's fields only here. Changes to trackInfos or
        // curIndex after the view is created are not pushed to it.
        layout.curIndex = curIndex
        layout.trackInfo = trackInfos
    }

    private fun notifyDensitySelected(index: Int) {
        densityCallback?.invoke(index)
    }
}
