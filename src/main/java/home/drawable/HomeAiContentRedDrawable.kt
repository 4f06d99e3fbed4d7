/*
 * Draws a rounded rectangle with a vertical red gradient and a solid red rounded triangle below
 * it, straight onto the host canvas. updateSize must run first: it creates the bitmap whose
 * presence lets draw paint anything, and it sets the gradient shader. buildTrianglePath sets the
 * body rectangle and interpolates the triangle's horizontal position by a ratio; setBounds calls
 * it with ratio 0. The alpha setters act on both fill paints, and hide sets both to zero.
 */
package home.drawable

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
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.voice.R
import com.tencent.mars.xlog.Log
import home.aibutton.getSpacingDimen
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin

class HomeAiContentRedDrawable(context: Context) : Drawable() {

    private val arrowSize = context.getSpacingDimen()//底边三角形箭头的的大小
    /**
     * A separate Rect from the Drawable's own bounds; updateSize sets it to the bitmap's size.
     */
    private val bounds = Rect()//绘制的区域
    private val bgRect = RectF()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {//填充的颜色
        style = Paint.Style.FILL
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {//轮廓
        style = Paint.Style.FILL
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private var bitmap: Bitmap? = null //生成的Bitmap
    private var canvas: Canvas? = null
    private val trianglePath = Path()
    private val trianglePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL;color = Color.parseColor("#E75E58") }

    private val cornerRadius: Float//背景的圆角
    private val smallGap: Int
    private val triangleWidth: Int//底边三角形的宽度
    private val triangleHalfWidth: Int//底边三角形的半宽度
    private val triangleHeight: Int//底边三角形的高度
    private val slopeDelta: Int//斜率相关，计算使用
    private val cosOffset: Double//三角形圆角在X方向的偏移
    private val sinOffset: Double//三角形圆角在Y方向的偏移

    init {
        context.resources.run {
            cornerRadius = getDimenSize(R.dimen.common_20)
            smallGap = getDimenPixelOffset(R.dimen.common_6)
            triangleWidth = getDimenPixelOffset(R.dimen.common_40)
            triangleHalfWidth = triangleWidth / 2
            triangleHeight = getDimenPixelOffset(R.dimen.common_37)
            // With triangleHeight 37 and smallGap 6 this is 31, so the triangle's apex sits
            // smallGap above the bottom passed to buildTrianglePath.
            slopeDelta = triangleHeight - smallGap
            // Angle of each triangle side, which falls slopeDelta over half the width; with 31
            // over 20 it is about 57°, so with arrowSize 8 the corner curves start about 4.3 px
            // across and 6.7 px down along each side.
            val diffAtan = atan(slopeDelta.toDouble() / triangleHalfWidth)
            cosOffset = cos(diffAtan) * arrowSize
            sinOffset = sin(diffAtan) * arrowSize
        }

        Log.d("HomeAiContentRedDrawable", "roundTriangleLengthDetX:$cosOffset,roundTriangleLengthDetY:${sinOffset}")
    }

    //绘制背景
    private fun drawBackground(width: Int, height: Int) {
        canvas?.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, fillPaint)
    }

    /**
     * Each call replaces the bitmap and canvas; nothing in draw shows up until this has run at
     * least once.
     */
    fun updateSize(width: Int, height: Int) {
        canvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)?.let {
            bounds.set(0, 0, it.width, it.height)
            bitmap = it
            Canvas(it)
        }
        // The gradient runs from y 0 to the top of the triangle band in canvas coordinates, and
        // CLAMP holds the end color outside that span.
        fillPaint.shader = LinearGradient(0f, 0f, 0f, (height - triangleHeight).toFloat(),
            intArrayOf(Color.parseColor("#FE7771"), Color.parseColor("#FC6660"), Color.parseColor("#E75E58")), null, Shader.TileMode.CLAMP)
        drawBackground(width, height)
    }

    /**
     * Only alpha changes; a later setAlpha makes the drawable visible again.
     */
    fun hide() {
        fillPaint.alpha = 0
        trianglePaint.alpha = 0
    }

    /**
     * The body rect excludes the bottom triangleHeight band. triangleLeft names the triangle's
     * right base corner: it moves from bgRight - arrowSize at ratio 0 to triangleFinalMiddleX +
     * half width at ratio 1. For example, with bgRight 500, arrowSize 8, middle 300 and half width
     * 20, ratios 0, 0.5 and 1 give 492, 406 and 320. The apex lies half a width to the left and
     * the left base corner a full width to the left.
     */
    fun buildTrianglePath(
        bgLeft: Float, bgTop: Float, bgRight: Float, bgBottom: Float,
        triangleFinalMiddleX: Int, ratio: Float
    ) {
        val bottomTriangleLeft: Float
        bgRect.set(bgLeft, bgTop, bgRight, bgBottom - triangleHeight)

        trianglePath.reset()
        //求得三角形的起点，向右越过三角形的宽度，再根据比例，向右移动一段距离
        val midX = (triangleFinalMiddleX + triangleHalfWidth).toFloat()
        val triangleLeft = midX + (bgRight - arrowSize - midX) * (1 - ratio)
        bottomTriangleLeft = triangleLeft - triangleHalfWidth

        //画圆角三角形
        trianglePath.moveTo(triangleLeft + arrowSize, bgBottom - triangleHeight)
        //右侧向中间的圆角
        trianglePath.quadTo(
            triangleLeft, bgBottom - triangleHeight,
            (triangleLeft - cosOffset).toFloat(), (bgBottom - triangleHeight + sinOffset).toFloat()
        )
        //右侧三角形的斜边
        trianglePath.lineTo(
            (bottomTriangleLeft + cosOffset).toFloat(), (bgBottom - triangleHeight + slopeDelta - sinOffset).toFloat()
        )
        //左侧中间的圆角
        trianglePath.quadTo(
            bottomTriangleLeft, bgBottom - triangleHeight + slopeDelta,
            (bottomTriangleLeft - cosOffset).toFloat(), (bgBottom - triangleHeight + slopeDelta - sinOffset).toFloat()
        )
        //底边三角形圆角
        trianglePath.lineTo(
            (triangleLeft - triangleWidth + cosOffset).toFloat(),
            (bgBottom - triangleHeight + sinOffset).toFloat()
        )
        //底边三角形左底角
        trianglePath.quadTo(
            triangleLeft - triangleWidth, bgBottom - triangleHeight,
            triangleLeft - triangleWidth - arrowSize, bgBottom - triangleHeight
        )
    }

    override fun draw(canvas: Canvas) {
        bitmap?.let {
            canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, fillPaint)
            canvas.drawPath(trianglePath, trianglePaint)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        trianglePaint.alpha = alpha
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // Passing right - triangleWidth with ratio 0 places the triangle against the right edge,
        // with its right corner arrowSize inside it.
        buildTrianglePath(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), right - triangleWidth, 0f)
    }

    /**
     * borderPaint is not used in draw, so only the two fill paints change what is drawn.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        borderPaint.colorFilter = colorFilter
        fillPaint.colorFilter = colorFilter
        trianglePaint.colorFilter = colorFilter
    }
}
