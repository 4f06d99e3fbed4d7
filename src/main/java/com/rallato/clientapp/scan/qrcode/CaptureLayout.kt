/*
 * Builds the QR capture screen in code. The camera PreviewView fills the layout and ScanView draws
 * the scan frame over it. A back button, title, gallery menu, hint and a hidden flash toggle sit
 * on top of both. The top row is pushed down by the status-bar inset caught in a window-insets
 * listener. onMeasure measures the children, which is when ScanView computes frameRect; onLayout
 * then places the hint below frameRect and chains the flash icon and label under the hint, so
 * measuring must come before layout and the order of steps in onLayout matters. Callers show the
 * flash pair with setFlashVisible and swap its icon and text with turnOnFlash and turnOffFlash.
 */
package com.rallato.clientapp.scan.qrcode

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.camera.view.PreviewView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.scan.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.vendor.utils.setVisibleOrGone

internal class CaptureLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    /**
     * Top system-bar inset in pixels; it stays 0 until the insets listener runs, and a new value
     * only takes effect at the next layout pass.
     */
    private var statusBarHeight = 0
    private val backMargin = dpToPx(16)

    val previewView = PreviewView(context).apply {
        // -1 is MATCH_PARENT, so the preview and the scan overlay both span the whole layout.
        layoutParams = ViewGroup.LayoutParams(-1, -1)
    }
    val scanView = ScanView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -1)
    }

    val ivBack = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(64), dpToPx(64))
        setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10))
        setImageResource(R.mipmap.ic_back)
    }
    private val tvTitle = AppCompatTextView(context).apply {
        text = "二维码扫描"
        layoutParams = ViewGroup.LayoutParams(-1, dpToPx(98))
        gravity = Gravity.CENTER
        setTextSizePx(dpToPxFloat(36))
        setTextColor(Color.WHITE)
    }
    val tvMenu = AppCompatTextView(context).apply {
        text = "相册"
        layoutParams = ViewGroup.LayoutParams(-2, dpToPx(98))
        gravity = Gravity.CENTER
        setTextSizePx(dpToPxFloat(28))
        setTextColor(Color.WHITE)
    }

    private val tipTopGap = dpToPx(60)
    private val tvTip = AppCompatTextView(context).apply {
        text = "将二维码放入框内，即可自动扫描"
        setTextSizePx(dpToPxFloat(28))
        setTextColor(Color.WHITE)
    }

    private val flashTopGap = dpToPx(180)
    val ivFlashLight = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.ic_open)
        layoutParams = ViewGroup.LayoutParams(dpToPx(87), dpToPx(87))
        visibility = GONE
    }
    private val flashLabelGap = dpToPx(10)
    val tvFlashLight = AppCompatTextView(context).apply {
        text = "打开闪关灯"
        setTextSizePx(dpToPxFloat(24))
        setTextColor(Color.WHITE)
        visibility = GONE
    }

    init {
        addView(previewView)
        addView(scanView)
        addView(ivBack)
        addView(tvTitle)
        addView(tvMenu)
        addView(tvTip)
        addView(ivFlashLight)
        addView(tvFlashLight)

        // Only the top system-bar value is stored, and the insets are returned unconsumed so they
        // keep propagating.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            insets
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // measureChildren runs ScanView.onMeasure, which fills the frameRect that onLayout reads
        // below.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        previewView.layoutWithDirection(0, 0)

        ivBack.layoutWithDirection(0, backMargin + statusBarHeight)
        tvTitle.layoutWithDirection(0, statusBarHeight)
        tvMenu.layoutWithDirection(backMargin, statusBarHeight, isRightToLeft = true)

        scanView.layoutWithDirection(0, 0)
        // The hint's top follows frameRect, so it always sits 60 dp below the scan frame, whatever
        // the screen size.
        tvTip.layoutCenterHorizontal(scanView.frameRect.bottom + tipTopGap)

        // tvTip.bottom is only valid after tvTip was laid out on the line above; the flash label
        // depends on the icon in the same way.
        ivFlashLight.layoutCenterHorizontal(tvTip.bottom + flashTopGap)
        tvFlashLight.layoutCenterHorizontal(ivFlashLight.bottom + flashLabelGap)
    }

    fun turnOnFlash() {
        // Sets the ic_open icon, the same one the flash icon is given when it is created.
        ivFlashLight.setImageResource(R.mipmap.ic_open)
        tvFlashLight.text = "打开闪光灯"
    }

    fun turnOffFlash() {
        ivFlashLight.setImageResource(R.mipmap.ic_close)
        tvFlashLight.text = "关闭闪光灯"
    }

    fun setFlashVisible(show: Boolean) {
        tvFlashLight.setVisibleOrGone(show)
        ivFlashLight.setVisibleOrGone(show)
    }

}
