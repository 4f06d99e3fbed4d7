/*
 * Shows one image slot with a corner delete button. A tap previews the current image, or opens the
 * photo picker when there is none. A picked item is stored in localImg, shown through
 * loadNetworkImage and reported via onPictureSelected. loadNetworkImage also reveals the delete
 * button. A delete tap runs clearSelection, which hides the button and drops both stored images,
 * before calling onDeletePicture. The preview is inset by half the button width so the button
 * overlaps its corner.
 */
package com.rallato.client.identification.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import app.media.picker.MediaItem
import app.util4.ImageLoader
import com.rallato.client.identification.R
import com.rallato.client.identification.open.showPhotoSelect
import com.rallato.client.identification.open.showPhotoPreview
import com.rallato.clientapp.common.widget.CustomLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PictureSelectorView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, def: Int = 0)
    : CustomLayout(context, attr, def) {
    
    /**
     * Half of this, 20 dp for a 40 dp button, is the preview's inset on every side.
     */
    val delBtnWidth = dpToPx(40)

    private val previewImage = AppCompatImageView(context).apply {
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.leftMargin = delBtnWidth / 2
        params.rightMargin = delBtnWidth / 2
        params.topMargin = delBtnWidth / 2
        params.bottomMargin = delBtnWidth / 2
        layoutParams = params
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setOnClickListener(this@PictureSelectorView::onImageClick)
        addView(this)
    }

    private val deleteButton = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(delBtnWidth, delBtnWidth)
        setImageResource(R.drawable.icon_auth_delete)
        visibility = View.GONE
        setOnClickListener(this@PictureSelectorView::onDeleteClick)
        bringToFront()
        // Added after the preview, so it draws on top of it.
        addView(this)
    }

    var localImg: MediaItem? = null

    var networkImg: String? = null

    var onPictureSelected: (img: String) -> Unit = {}

    var onDeletePicture: () -> Unit = {}

    /** Sets [onPictureSelected], in the setter form the forms call. */
    @JvmName("setOnPictureSelectedListener")
    fun setOnPictureSelected(listener: (img: String) -> Unit) {
        onPictureSelected = listener
    }

    @SensorsDataInstrumented
    private fun onImageClick(view: View) {
        // Checks localImg first, then networkImg, and opens the picker only when both are null;
        // apply returns its non-null receiver, which ends the chain.
        localImg?.apply {
            openPreview(path)
        } ?: networkImg?.apply {
            openPreview(this)
        } ?: openSelector()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun openPreview(imageUrl: String) {
        (context as? FragmentActivity)?.apply { 
            showPhotoPreview(imageUrl)
        }
    }

    @SensorsDataInstrumented
    private fun onDeleteClick(view: View) {
        // State is cleared before onDeletePicture runs, so the callback sees an empty slot.
        clearSelection()
        onDeletePicture()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun loadNetworkImage(url: String) {
        deleteButton.visibility = View.VISIBLE
        // Only a value starting with http is kept as networkImg; a picked local path is loaded but
        // leaves networkImg as it was, since localImg takes priority on click.
        url.takeIf { it.startsWith("http") }?.apply { networkImg = this }
        previewImage.setBackgroundColor(Color.parseColor("#f7f7f7"))
        ImageLoader.loadImage(context, url, previewImage)
    }

    fun openSelector() {
        (context as? FragmentActivity)?.showPhotoSelect(false) { mediaItem, _ ->
            localImg = mediaItem
            // Shows the picked file first, then hands its path to the owner.
            loadNetworkImage(mediaItem.path)
            onPictureSelected(mediaItem.path)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        previewImage.layoutAt(delBtnWidth / 2, delBtnWidth / 2)
        deleteButton.layoutAt(0, 0, true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(previewImage, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChild(deleteButton, widthMeasureSpec, heightMeasureSpec)
    }

    fun clearSelection() {
        deleteButton.visibility = View.GONE
        // Removes the grey placeholder background that loadNetworkImage set.
        previewImage.setBackgroundColor(Color.parseColor("#00000000"))
        previewImage.setImageDrawable(null)
        networkImg = null
        localImg = null
    }
}
