/*
 * Stacks a CameraX preview under a back icon, album and history icons, a round shutter and a hint
 * bubble. The addView calls in init create each lazy view, preview first so it is drawn beneath
 * the rest. The insets listener stores the back icon's top offset for onLayout, which places the
 * shutter first and positions the side icons and hint from its top. Touching the shutter hides the
 * hint through the callback handed to it.
 */
package com.rallato.clientapp.search.photo.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.camera.view.PreviewView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.photo.camera.view.CircleButton
import com.rallato.clientapp.search.photo.camera.view.IconView
import com.rallato.clientapp.vendor.utils.setTextSizePx

@SuppressLint("ViewConstructor")
internal class CameraLayout(context: Context) : CustomLayout(context) {

    private val backIconLeft = dpToPx(32)
    private var insetTop = 0

    // View --------------------
    val backIcon by lazy { createBackIcon(context) }
    val previewView by lazy { createPreviewView(context) }
    val album by lazy { createAlbumIcon(context) }
    val history by lazy { createHistoryIcon(context) }
    val takePhoto by lazy { createTakePhotoButton(context) }
    /**
     * Built eagerly rather than lazily; the shutter's press callback hides it.
     */
    private val takePictureHint: AppCompatTextView = run {
        val paddingHorizontal = dpToPx(28)
        val paddingVertical = dpToPx(16)

        AppCompatTextView(context)
                .apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                    text = "对准物品，拍照识别"
                    setTextColor(0xFFFFFFFF.toInt())
                    setTextSizePx(dpToPxFloat(24))
                    includeFontPadding = false
                    background = solidRoundRect(Color.parseColor("#B3000000"), dpToPxFloat(32))
                }
    }
    val takePictureHintTv get() = takePictureHint

    init {
        addView(previewView)

        addView(backIcon)
        addView(album)
        addView(history)
        addView(takePictureHint)
        addView(takePhoto)
        // Each insets dispatch sets insetTop to the system-bar top plus 22dp, so a 24dp status bar
        // makes insetTop 46dp; the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val statusBarInsetTop = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            insetTop = statusBarInsetTop + dpToPx(54 - 32)

            return@setOnApplyWindowInsetsListener insets
        }
    }

    /**
     * Album, history and the shutter measure to fixed sizes whatever spec they get, so passing the
     * parent's specs straight through only fixes their dimensions; this view takes whatever size
     * getMeasureSize derives from each spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(backIcon, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChild(previewView, widthMeasureSpec, heightMeasureSpec)
        album.measure(widthMeasureSpec, heightMeasureSpec)
        history.measure(widthMeasureSpec, heightMeasureSpec)
        takePhoto.measure(widthMeasureSpec, heightMeasureSpec)
        measureChild(takePictureHint, widthMeasureSpec, heightMeasureSpec)

        setMeasuredDimension(getMeasureSize(widthMeasureSpec), getMeasureSize(heightMeasureSpec))

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        backIcon.layoutWithDirection(backIconLeft, insetTop)
        previewView.layout(0, 0, measuredWidth, measuredHeight)

        val centerIconMarginBottom = dpToPx(142 - 32)
        // The shutter's bottom edge sits 110dp above this view's bottom; with its 136dp height its
        // top lands at measuredHeight minus 246dp.
        layoutCenterHorizontal(takePhoto, measuredHeight - centerIconMarginBottom - takePhoto.measuredHeight)

        // Centers the 88dp icons vertically on the 136dp shutter, (136 - 88) / 2 = 24dp below its
        // top; history's height stands in for album's since both are IconView of the same size.
        val iconTop = takePhoto.top + (takePhoto.measuredHeight - history.measuredHeight) / 2
        album.layoutWithDirection(dpToPx(110), iconTop)
        // Mirrors album: history's right edge is 110dp in from this view's right edge.
        history.layoutWithDirection(measuredWidth - dpToPx(110) - history.measuredWidth, iconTop)

        // The hint's bottom sits space (52dp) above the shutter's top, so this must run after
        // takePhoto is laid out.
        layoutCenterHorizontal(takePictureHint, takePhoto.top - takePictureHint.measuredHeight - space)
    }

    private fun createHistoryIcon(context: Context) = IconView(context, R.drawable.icon_search_photo_histroy)

    private fun createPreviewView(context: Context): PreviewView {
        val previewView = PreviewView(context)
        previewView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return previewView
    }

    private fun createTakePhotoButton(context: Context): CircleButton {
        return CircleButton(context, actionDownCallBack = ::hideTakePictureHint)
    }

    private fun hideTakePictureHint() {
        takePictureHint.visibility = View.GONE
    }

    private val space = dpToPx(136 - 84)


    private fun createAlbumIcon(context: Context) = IconView(context, R.drawable.icon_search_photo_photo)

    private fun createBackIcon(context: Context) =
            ImageView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(dpToPx(44), dpToPx(44))
                setImageResource(R.drawable.ic_thumbnail_back)
            }

}
