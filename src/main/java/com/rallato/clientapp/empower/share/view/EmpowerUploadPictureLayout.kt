package com.rallato.clientapp.empower.share.view

import android.content.Context
import android.util.AttributeSet
import com.rallato.client.identification.widget.PictureSelectorView
import com.rallato.clientapp.common.widget.CustomLayout

/**
 * The picture to upload in [CompanyEmpowerInfoLayout]: the certification's picture selector, kept
 * [contentHorizontalPadding] from both sides. Its delete icon, [authDeleteIvSize] square, overhangs
 * the picture's top by half its size.
 */
class EmpowerUploadPictureLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    private val selector = PictureSelectorView(context).addTo(this)

    val authDeleteIvSize: Int get() = selector.delBtnWidth

    var contentHorizontalPadding: Int = 0
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        selector.measure(
            MeasureSpec.makeMeasureSpec(width - contentHorizontalPadding * 2, MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
        setMeasuredDimension(width, selector.measuredHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        selector.layoutWithDirection(contentHorizontalPadding, 0)
    }
}
