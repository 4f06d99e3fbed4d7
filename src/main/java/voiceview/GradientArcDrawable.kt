/*
 * Draws a half-oval gradient cap centred horizontally in its bounds. buildArc must run before
 * setBounds: it sets the gradient, sizes the oval and renders it once into cachedBitmap, while
 * setBounds places dstRect from arcHeight and arcWidth. draw blits that bitmap with the same
 * paint, so alpha and the colour filter still apply.
 */
package voiceview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import annotation.SerializerAnnotation
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.voice.R
import kotlin.math.pow

/** 半圆渐变色背景
 */
class GradientArcDrawable(context: Context):Drawable() {
    private val startColor = Color.parseColor("#FF3F3F3F")
    private val endColor = Color.parseColor("#FF292828")
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val srcRect = Rect()
    private val dstRect = Rect()
    private val arcPath = Path()
    private val cornerRadius = context.resources.getDimenPixelOffset(R.dimen.common_84)
    private var arcHeight = 0f
    private var arcWidth = 0f
    private var cachedBitmap:Bitmap?=null

    public fun getGradientPaint() = gradientPaint
    public fun buildArc(width:Int,height:Int){
        gradientPaint.shader = LinearGradient(0f,0f,width.toFloat(),height.toFloat(),startColor,endColor,Shader.TileMode.CLAMP)
        // arcHeight is the radius of a circle whose chord is width and whose rise is cornerRadius.
        // For cornerRadius 100 and width 600, (10000 + 90000) / 200 = 500, so the bitmap is 1000
        // by 500.
        arcHeight = (cornerRadius.toFloat().pow(2)+(width / 2f).pow(2)) / (cornerRadius * 2)
        arcWidth = arcHeight * 2
        arcPath.reset()
        arcPath.moveTo(0f,arcHeight)
        arcPath.lineTo(arcWidth,arcHeight)
        // The arc sweeps the upper half of the arcWidth by arcHeight oval, so the filled shape
        // takes up the top half of the bitmap.
        arcPath.addArc(0f,0f,arcWidth,arcHeight,0f,-180f)
        cachedBitmap = Bitmap.createBitmap(arcWidth.toInt(),arcHeight.toInt(),Bitmap.Config.ARGB_8888).apply {
            Canvas(this).drawPath(arcPath,gradientPaint)
        }
        srcRect.set(0,0,arcWidth.toInt(),arcHeight.toInt())
    }

    override fun draw(canvas: Canvas) {
        cachedBitmap?.apply {
            canvas.drawBitmap(this,srcRect,dstRect,gradientPaint)
        }
    }

    @SerializerAnnotation
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        gradientPaint.alpha = alpha
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left,top,right,bottom)
        // Centres the arcWidth span on the bounds: bounds 0 to 600 with arcHeight 500 give -200 to
        // 800. The bottom is arcHeight itself, and all of these values are zero until buildArc
        // runs.
        val realLeft = (left+(right-left)/2-arcHeight).toInt()
        val realRight = (realLeft+arcWidth).toInt()
        dstRect.set(realLeft,top,realRight,arcHeight.toInt())
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        gradientPaint.colorFilter = colorFilter
    }
}
