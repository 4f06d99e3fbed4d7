/*
 * Draws a white rounded card whose bottom edge carries a bitmap triangle, then cuts it to a bubble
 * outline with a pointer whose tip slides with a drag ratio. setBounds allocates two bitmaps the
 * size of the bounds: a layer painted once with the card, and a mask filled with the bubble path.
 * updateBounds sets the target rectangle and rebuilds only the mask for a new ratio, so the card
 * pixels are reused. draw copies the layer into that rectangle and keeps it only where the mask is
 * opaque (DST_IN). setAlpha and setColorFilter act on the paint used for both copies.
 */
package home.drawable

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
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.voice.R
import home.aibutton.getSpacingDimen
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin

class HomeAiContentBottomDrawable(context: Context) : Drawable() {

    /**
     * Length that the rounded corners near the pointer reach before the curve starts; the path
     * adds and subtracts it around each corner.
     */
    private val arrowSize = context.getSpacingDimen()//底边三角形箭头的的大小

    private val srcRect = Rect()
    private val dstRect = Rect()
    private val layerRect = Rect()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {//填充的颜色
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    /**
     * Stays null until setBounds runs; draw then skips this bitmap.
     */
    private var layerBitmap: Bitmap? = null
    private var layerCanvas: Canvas? = null
    private val bubblePath = Path()
    /**
     * DST_IN keeps only the pixels already drawn where the mask has alpha, scaled by that alpha,
     * so the mask's color does not matter.
     */
    private val maskXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    private val pathPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {//轮廓
        style = Paint.Style.FILL
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null
    private val drawPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private val maskRect = Rect()
    private val bgRect = RectF()

    private val cornerRadius: Float//背景的圆角

    private val bottomBitmap: Bitmap //底边三角形的位图
    private val bottomHeight: Int //底边三角形的高度
    private val rightInset: Int //底边三角形距离右侧的间距
    private val bottomGap: Int //底边三角形距离底部的间距
    private val triangleWidth: Int//底边三角形的宽度
    private val slopeDelta: Int//斜率相关，计算使用
    private val triangleHeight: Int//底边三角形的高度

    private val tipOffset: Int
    private val arrowCos: Double//箭头圆角在X方向的偏移
    private val arrowSin: Double//箭头圆角在Y方向的偏移
    private val offsetCos: Double//尖端圆角在X方向的偏移
    private val offsetSin: Double//尖端圆角在Y方向的偏移

    init {
        context.resources.run {
            cornerRadius = getDimenSize(R.dimen.common_20)
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.bg_home_ai_content_bottom)
            srcRect.set(0, 0, bitmap.width, bitmap.height)
            bottomBitmap = bitmap
            bottomHeight = getDimenPixelOffset(R.dimen.common_111)
            rightInset = getDimenPixelOffset(R.dimen.common_74)
            bottomGap = getDimenPixelOffset(R.dimen.common_6)
            triangleWidth = getDimenPixelOffset(R.dimen.common_40)
            // Vertical drop of the pointer below the card's lower edge; for example, with
            // bottomHeight 111 and bottomGap 6 it is 111 / 3 - 6 = 31 px.
            slopeDelta = bottomHeight / 3 - bottomGap
            triangleHeight = getDimenPixelOffset(R.dimen.common_37)

            tipOffset = getDimenPixelOffset(R.dimen.common_10)
            // Angle of a slope falling slopeDelta over triangleWidth; with 31 over 40 this is
            // about 0.66 rad, so cos ≈ 0.79 and sin ≈ 0.61, and with tipOffset 10 the tip curve
            // ends about 7.9 px left and 6.1 px above the tip.
            val diffAtan = atan(slopeDelta.toDouble() / triangleWidth)
            val cos = cos(diffAtan)
            val sin = sin(diffAtan)
            arrowCos = arrowSize * cos
            arrowSin = arrowSize * sin
            offsetCos = cos * tipOffset
            offsetSin = sin * tipOffset

        }
    }

    /**
     * Called only from createLayers, so the card is painted once per bounds change; the round rect
     * stops bottomGap above the bottom and the triangle bitmap is stretched across the full width
     * of the lowest bottomHeight rows.
     */
    private fun drawLayer(width: Int, height: Int) {
        layerCanvas?.let {
            //画背景色
            it.drawRoundRect(0f, 0f, width.toFloat(), (height - bottomGap).toFloat(), cornerRadius, cornerRadius, fillPaint)
            //画底部三角形
            dstRect.set(0, height - bottomHeight, width, height)
            it.drawBitmap(bottomBitmap, srcRect, dstRect, fillPaint)
        }
    }

    /**
     * Works in bounds-local coordinates to match the mask bitmap. The ratio moves the tip between
     * tipOffset and slopeDelta below the card edge; for example, with cornerRightY 100, tipOffset
     * 10 and slopeDelta 31, ratios 0, 0.5 and 1 give tip Y values of 110, 120.5 and 131.
     */
    private fun buildBubblePath(bubbleDragRatio: Float) {
        bubblePath.reset()
        bubblePath.moveTo(0f, 0f)
        //求得三角形的起点，向右越过三角形的宽度，再根据比例，向右移动一段距离
        val cornerRightX = (bounds.width() - rightInset).toFloat()
        // The card body ends slopeDelta above the gap, which leaves room for the pointer to hang
        // below it.
        val cornerRightY = (bounds.height() - bottomGap - slopeDelta).toFloat()
        val triangleLeftX = cornerRightX - triangleWidth
        val triangleStartY = cornerRightY + slopeDelta
        val tipStartY = cornerRightY + tipOffset
        val arrowTipY = tipStartY + (triangleStartY - tipStartY) * bubbleDragRatio
        // Steps back up the slope from the tip by tipOffset, so the quad curve rounds the point
        // instead of reaching a sharp corner.
        val arrowRightX = (cornerRightX - offsetCos).toFloat()
        val arrowRightY = (arrowTipY - offsetSin).toFloat()
        bubblePath.addRoundRect(0f, 0f, bounds.width().toFloat(), cornerRightY, cornerRadius, cornerRadius, Path.Direction.CCW)
        //右侧底角
        bubblePath.moveTo(cornerRightX + arrowSize, cornerRightY)
        //右侧向下的圆角
        bubblePath.quadTo(cornerRightX, cornerRightY, cornerRightX, cornerRightY + arrowSize)
        //右侧直线
        bubblePath.lineTo(cornerRightX, arrowTipY - tipOffset)
        //右侧向尖端的圆角
        bubblePath.quadTo(cornerRightX, arrowTipY, arrowRightX, arrowRightY)
        // The contour is left open; the fill style closes it back to the contour start at the
        // right corner.
        bubblePath.lineTo(triangleLeftX, cornerRightY)
        //清空遮罩并绘制新的路径
        maskBitmap?.eraseColor(Color.TRANSPARENT)
        // pathPaint keeps its default opaque color, so the mask is fully opaque inside the path
        // and clear outside it.
        maskCanvas?.drawPath(bubblePath, pathPaint)
    }

    /**
     * Allocates new bitmaps on every call; Bitmap.createBitmap throws if width or height is zero
     * or negative.
     */
    private fun createLayers(width: Int, height: Int) {
        layerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        layerCanvas = layerBitmap?.let { Canvas(it) }
        layerRect.set(0, 0, width, height)
        drawLayer(width, height)
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        maskCanvas = maskBitmap?.let { Canvas(it) }
        maskRect.set(0, 0, width, height)
    }

    /**
     * The alpha property goes through setAlpha below, so this restores full opacity on drawPaint.
     */
    fun resetAlpha() {
        alpha = 255
    }

    override fun draw(canvas: Canvas) {
        // An offscreen layer keeps DST_IN from masking whatever is already on the host canvas.
        val saveCount = canvas.saveLayer(bgRect, null)
        // The xfermode is cleared first, since the previous frame left DST_IN set and the layer
        // bitmap would otherwise be masked against the still-empty offscreen layer.
        drawPaint.xfermode = null
        // Scales the layer from its own size into bgRect, using drawPaint's current alpha and
        // color filter.
        layerBitmap?.let {
            canvas.drawBitmap(it, layerRect, bgRect, drawPaint)
        }
        maskBitmap?.let {
            drawPaint.xfermode = maskXfermode
            // The mask is applied at full strength so that fading comes only from the layer copy;
            // the saved alpha is restored for the next frame.
            val layerAlpha = drawPaint.alpha
            drawPaint.alpha = 255
            canvas.drawBitmap(it, maskRect, bgRect, drawPaint)
            drawPaint.alpha = layerAlpha
        }
        canvas.restoreToCount(saveCount)
    }


    /**
     * bgRect may differ from the bounds; the path is always built at the bounds size and scaled
     * into bgRect when drawn.
     */
    fun updateBounds(bgLeft: Float, bgTop: Float, bgRight: Float, bgBottom: Float, ratio: Float) {
        bgRect.set(bgLeft, bgTop, bgRight, bgBottom)
        buildBubblePath(ratio)
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        drawPaint.alpha = alpha
    }

    /**
     * Every bounds change rebuilds both bitmaps and resets the pointer to ratio 1, so a drag ratio
     * set earlier must be passed again through updateBounds.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        createLayers(bounds.width(), bounds.height())
        updateBounds(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), 1f)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawPaint.colorFilter = colorFilter
    }
}
