/*
 * Shows a pressed background image cut to a half-oval cap. The image is decoded once at
 * construction and stretched over the bounds. buildArc(width) renders a half-oval mask sized like
 * GradientArcDrawable's, and setBounds centres the mask rect, so buildArc must come first. draw
 * paints the image, then the mask with DST_IN, keeping image pixels only where the mask has alpha.
 */
package voiceview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import annotation.SerializerAnnotation
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.voice.R
import kotlin.math.pow

class PressBackgroundDrawable(context: Context):Drawable() {
    /**
     * No colour is set, so the default opaque black is used; under DST_IN only the alpha of the
     * mask matters.
     */
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.BLACK
    }
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    private val srcRect = Rect()
    private val dstRect = Rect()
    private val maskSrcRect = Rect()
    private val maskDstRect = Rect()
    private val arcPath = Path()
    private val cornerRadius = context.resources.getDimenPixelOffset(R.dimen.common_84)
    private var arcHeight = 0f
    private var arcWidth = 0f
    private val bgBitmap:Bitmap
    private var maskBitmap:Bitmap?=null
    private var maskCanvas:Canvas?=null

    init {
        BitmapFactory.decodeResource(context.resources,R.drawable.bg_voice_bottom_press).apply {
            // srcRect covers the whole decoded image, so draw scales all of it into the bounds.
            srcRect.set(0,0,width,height)
            bgBitmap = this
        }
    }

    public fun buildArc(width:Int){
        arcHeight = (cornerRadius.toFloat().pow(2)+(width / 2f).pow(2)) / (cornerRadius * 2)
        arcWidth = arcHeight * 2
        arcPath.reset()
        arcPath.moveTo(0f,arcHeight)
        arcPath.lineTo(arcWidth,arcHeight)
        arcPath.addArc(0f,0f,arcWidth,arcHeight,0f,-180f)
        maskBitmap = Bitmap.createBitmap(arcWidth.toInt(),arcHeight.toInt(),Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                drawPath(arcPath,arcPaint)
                maskCanvas= this
            }
        }
        maskSrcRect.set(0,0,arcWidth.toInt(),arcHeight.toInt())
    }

    override fun draw(canvas: Canvas) {
        // An offscreen layer keeps DST_IN from erasing what is already on the host canvas; once
        // there is a mask, the background is kept to the mask rect.
        val saveCount = canvas.saveLayer(null, null)
        maskBitmap?.let { canvas.clipRect(maskDstRect) }
        // Cleared because the previous draw left DST_IN on this paint; with it set, the image
        // would be combined against the empty layer and vanish.
        bgPaint.xfermode = null
        canvas.drawBitmap(bgBitmap,srcRect,dstRect,bgPaint)
        maskBitmap?.apply {
            bgPaint.xfermode = xfermode
            // DST_IN keeps the image in the layer only where this mask has alpha, cutting it to
            // the arc; without buildArc the image stays full-size.
            canvas.drawBitmap(this,maskSrcRect,maskDstRect,bgPaint)
        }
        canvas.restoreToCount(saveCount)
    }

    @SerializerAnnotation
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        bgPaint.alpha = alpha
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left,top,right,bottom)
        dstRect.set(left,top,right,bottom)
        val realLeft = (left+(right-left)/2-arcHeight).toInt()
        val realRight = (realLeft+arcWidth).toInt()
        // Uses the same centring as the gradient cap: bounds 0 to 600 with arcHeight 500 give a
        // mask rect from -200 to 800, while dstRect keeps the full bounds.
        maskDstRect.set(realLeft,top,realRight,arcHeight.toInt())
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        bgPaint.colorFilter = colorFilter
    }
}
