/*
 * Shows a dialog card for a report, described by a ClipboardReportBean passed in the arguments
 * under "CLIPBOARD_DIALOG_PARAM_KEY". The bean is read lazily on first use. onViewCreated fills in
 * the title and cover, and onStart sizes and styles the dialog window. Tapping the card routes to
 * a web view with the report URL and then dismisses the dialog; the close button only dismisses.
 */
package com.rallato.clientapp.main

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.container.R
import com.rallato.clientapp.main.bean.ClipboardReportBean
import com.rallato.clientapp.widget.webview.dialog.BaseDialogFragment
import app.route.RouteBuilder
import app.util4.ImageLoader

class ClipboardReportFragment : BaseDialogFragment(){

    /**
     * Uses the typed getParcelable on API 33 and above and the untyped one below. The result is
     * null when there are no arguments or no entry under the key.
     */
    private val param:ClipboardReportBean? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("CLIPBOARD_DIALOG_PARAM_KEY", ClipboardReportBean::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("CLIPBOARD_DIALOG_PARAM_KEY")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_clipboard_report_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The whole root opens the report. The close button has its own listener and takes its own
        // taps.
        view.setOnClickListener {
            openReport()
        }
        view.findViewById<TextView>(R.id.clipboard_report_title).paint.isFakeBoldText = true
        view.findViewById<TextView>(R.id.clipboard_report_desc).run {
            paint.isFakeBoldText = true
            text = "【${param?.reportTitle}】"
        }
        val coverView = view.findViewById<ImageView>(R.id.clipboard_report_cover_iv)
        // Passes the bean's cover, the default cover drawable and the target view.
        ImageLoader.loadImageWithPlaceholderInteger(
            coverView.context,
            param?.reportCover,
            R.drawable.cover_clipboard_report_default,
            coverView
        )
        view.findViewById<View>(R.id.clipboard_report_close).setOnClickListener {
            // dismissAllowingStateLoss does not throw if the fragment's state has already been
            // saved.
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.clipboard_report_go_forward).run {
            background = solidRoundRect(ContextCompat.getColor(context, R.color.common_3981f4), resources.getDimension(
                R.dimen.common_12))
        }
    }
    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            // Clears the decor view's padding so the width set below is not narrowed by it.
            decorView.setPadding(0,0,0,0)
            val param = attributes
            val displayMetrics = resources.displayMetrics
            val windowWidth = displayMetrics.widthPixels
            // Leaves a common_55 margin on each side; for example, a 1080px screen with common_55
            // at 100px gives 1080 - 200 = 880px.
            param.width = windowWidth - resources.getDimensionPixelOffset(R.dimen.common_55) * 2
            param.height = WindowManager.LayoutParams.WRAP_CONTENT
            param.gravity = Gravity.CENTER
            setBackgroundDrawable(solidRoundRect(Color.WHITE, resources.getDimension(R.dimen.common_20)))
            attributes = param
        }
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
    }

    private fun openReport(){
        // startWithCallback gets null, so no result is handled; the dialog is dismissed right
        // after the route starts.
        RouteBuilder("qzd://app/bs/open").putTitle("openWebView").setContext(context)
            .putExtra("url", param?.reportUrl).startWithCallback(null)
        dismissAllowingStateLoss()
    }
}
