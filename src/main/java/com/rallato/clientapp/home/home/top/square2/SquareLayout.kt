/*
 * Draws a rounded card with a two-color vertical gradient fill, a gradient border and an image,
 * and hosts one GoodViewSwitcher as its only child. The fill drawable, border paint and Glide
 * options are built once in init. onDraw paints the fill, then the border, then the image, all
 * sized to the measured bounds, and the switcher draws above them. setImgUrl swaps the image
 * asynchronously through Glide, and a rounded bundled bitmap shows until then.
 */
package com.rallato.clientapp.home.home.top.square2

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color.parseColor
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R

class SquareLayout(context: Context) : CustomLayout(context) {
    private val cornerRadius: Float = resources.getDimenSize(R.dimen.common_16)
    private val backgroundDrawable: GradientDrawable
    private val borderPaint: Paint
    private val imageOptions: RequestOptions
    /**
     * Initialized before the init block, which works because getDefault only reads resources. It
     * holds the bundled bitmap until Glide delivers the URL image.
     */
    private var imageDrawable: Drawable = getDefault()
    /**
     * Height the border shader was last built for; starting at 0 forces a build on the first draw
     * with a non-zero height.
     */
    private var measuredHeightCache = 0
    private var gradientShader: Shader? = null
    val goodViewSwitcher: GoodViewSwitcher

    init {
        backgroundDrawable = gradientRoundRect(
            intArrayOf(
                parseColor("#DAEAFF"),
                parseColor("#EDF5FF")
            ), GradientDrawable.Orientation.TOP_BOTTOM, cornerRadius
        )
        borderPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimenSize(R.dimen.common_2)
        }
        setWillNotDraw(false)
        imageOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(
                CenterCrop(), RoundedCorners(
                    resources.getDimenPixelOffset(R.dimen.common_20)
                )
            )
        goodViewSwitcher = GoodViewSwitcher(context).apply {
            layoutParams = this@SquareLayout.generateDefaultLayoutParams()
            this@SquareLayout.addView(this)
        }
    }

    private fun getDefault(): RoundedBitmapDrawable {
        return RoundedBitmapDrawableFactory.create(
            resources,
            BitmapFactory.decodeResource(resources, R.drawable.bg_square2)
        ).apply {
            cornerRadius = resources.getDimenSize(R.dimen.common_20)
        }
    }

    override fun onDraw(canvas: Canvas) {
        backgroundDrawable.setBounds(0, 0, measuredWidth, measuredHeight)
        backgroundDrawable.draw(canvas)
        // The shader spans the full height, so it is rebuilt only when the height changes rather
        // than on every frame. It fades the stroke from fully transparent white at the top to
        // partly opaque white at the bottom.
        if (measuredHeightCache != measuredHeight) {
            gradientShader = LinearGradient(
                0f, 0f,
                0f, measuredHeight.toFloat(),
                parseColor("#00FFFFFF"), parseColor("#99FFFFFF"),
                Shader.TileMode.CLAMP
            )
            measuredHeightCache = measuredHeight
        }
        borderPaint.shader = gradientShader
        canvas.drawRoundRect(
            0f,
            0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            cornerRadius,
            cornerRadius,
            borderPaint
        )
        val bitmapDrawable = imageDrawable as? BitmapDrawable
        val bitmap = bitmapDrawable?.bitmap
        // Drawing is skipped only for a BitmapDrawable whose bitmap has been recycled, since
        // drawing a recycled bitmap throws. The default RoundedBitmapDrawable is not a
        // BitmapDrawable, so it passes through the null branch.
        if (bitmapDrawable == null || bitmap == null || !bitmap.isRecycled) {
            imageDrawable.setBounds(0, 0, measuredWidth, measuredHeight)
            imageDrawable.draw(canvas)
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // 140dp + 12dp = 152dp, the same height GoodView measures itself to, is what
        // layoutCenterHorizontal receives.
        val height = dpToPx(140) + dpToPx(12)
        goodViewSwitcher.layoutCenterHorizontal(height)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)
        // The height is fixed at 340dp whatever the parent asks. The switcher is measured with the
        // parent's original specs, and its GoodView pages set their own 646 × 152dp size
        // regardless.
        val height = dpToPx(340)
        setMeasuredDimension(
            width,
            height
        )
        measureChild(goodViewSwitcher, widthMeasureSpec, heightMeasureSpec)
    }

    fun setImgUrl(url: String) {
        Glide
            .with(this)
            .asDrawable()
            .load(url)
            .apply(imageOptions)
            .into(object : com.bumptech.glide.request.target.CustomViewTarget<View, Drawable>(this) {
                override fun onResourceCleared(placeholder: Drawable?) {
                }

                // The stored drawable is swapped and a redraw requested, so the new image shows.
                override fun onResourceReady(
                    drawable: Drawable,
                    transition: com.bumptech.glide.request.transition.Transition<in Drawable>?
                ) {
                    imageDrawable = drawable
                    invalidate()
                }

                // Left empty, so a failed load keeps the default or the earlier image in
                // imageDrawable.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                }
            })
    }
}
