/*
 * Abstract cell that draws one AppBean as a faint circle with its icon on top and a shortened name
 * below. The icon load starts in the constructor. Its result, or a default drawable on failure, is
 * stored in picBitmap, whose setter schedules a redraw. Touch handling records the raw DOWN
 * position in actionDown and hands MOVE, UP and CANCEL events to callbacks the owner assigns, so
 * the drag logic stays outside the view.
 */
package com.rallato.clientapp.home.twolevel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.twolevel.AppBean
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource
import kotlin.math.abs
import kotlin.math.roundToInt

abstract class ItemView @JvmOverloads constructor(context: Context, val data: AppBean) :
    CustomView(context) {
    private val iconAreaSize = intDpToPx(104)
    private val iconSize = intDpToPx(80)
    private val textGap = intDpToPx(14)
    private val iconTop = intDpToPx(12)
    private val iconBounds = Rect() // 图标的绘制区域
    private val shadowColor = Color.parseColor("#0FFFFFFF")
    private val icoPaint by lazy {
        Paint().also {
            it.style = Paint.Style.FILL
            it.isAntiAlias = true
        }
    }
    private val textPaint by lazy {
        Paint().also {
            it.style = Paint.Style.FILL
            it.isAntiAlias = true
            it.color = Color.WHITE
            it.textAlign = Paint.Align.CENTER
            it.textSize = intDpToFloatPx(24)
        }
    }
    /**
     * Names over 4 characters become the first 3 plus "...": "ABCDE" shows as "ABC...", while a
     * 4-character name stays whole.
     */
    private val displayName = if (data.vajraPositionName.length > 4) {
        data.vajraPositionName.substring(0, 3) + "..."
    } else {
        data.vajraPositionName
    }
    /**
     * Top-to-bottom line height, used only for measuring; drawing positions the text by
     * ascent-to-descent instead.
     */
    private val textHeight = textPaint.fontMetrics.let { abs(it.bottom - it.top) }
    var picBitmap: Drawable? = null
        set(value) {
            field = value
            postInvalidate()
        }

    // 加载图标
    init {
        // Unlike DragView, no crop transform is applied, so the icon keeps its source shape.
        Glide.with(this).asDrawable().load(
            data.drawingUrl + "?x-oss-process=image/resize,w_${iconSize},h_${iconSize}/quality,q_75/format,webp"
        ).apply(
            RequestOptions().diskCacheStrategy(
                DiskCacheStrategy.ALL
            )
        ).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // On failure the default drawable is shown, and returning true keeps Glide from
                // passing the failure on to its target.
                picBitmap =
                    ContextCompat.getDrawable(context, R.drawable.ic_default_service)
                return true
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                picBitmap = resource
                return false
            }
        }).submit()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = measuredWidth / 2f
        val radius = iconAreaSize / 2f
        // 阴影背景
        icoPaint.color = shadowColor
        // The circle is centred at (x, 52dp), so its top touches the view's top edge.
        canvas.drawCircle(x, radius, radius, icoPaint)
        // 图标内容
        icoPaint.color = Color.WHITE
        val iconLeft = (measuredWidth - iconSize) / 2
        // With a 104dp circle and an 80dp icon, a 12dp top leaves (104 - 80) / 2 = 12dp on each
        // side, centring the icon in the circle.
        iconBounds.set(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize)
        // 绘制区域刷新后重新绑定
        if (picBitmap !is BitmapDrawable) {
            // 非位图直接绘制
            picBitmap?.apply {
                bounds = iconBounds
                draw(canvas)
            }
        } else {
            // 位图需要判断是否回收
            picBitmap?.takeIf { (picBitmap as BitmapDrawable).bitmap?.isRecycled != true }?.apply {
                bounds = iconBounds
                draw(canvas)
            }
        }
        // 文字
        canvas.drawText(
            displayName,
            x,
            iconAreaSize + textGap + (textPaint.fontMetrics.let { abs(it.ascent - it.descent) }),
            textPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is 104dp + 14dp + textHeight, rounded; width follows the spec.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), (iconAreaSize + textGap + textHeight).roundToInt())
    }

    /**
     * 按下时的触摸坐标
     */
    val actionDown = FloatArray(2)

    /**
     * Called for both UP and CANCEL; the handler gets the event to tell them apart.
     */
    var onEndAction: ((ItemView, MotionEvent) -> Unit)? = null

    var onActionMove: ((ItemView, MotionEvent) -> Unit)? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
            onEndAction?.invoke(this, event)
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates, so they stay comparable while the view itself moves.
            actionDown[0] = event.rawX
            actionDown[1] = event.rawY
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            onActionMove?.invoke(this, event)
        }
        // Later MOVE and UP events reach this view only if the super call returns true for DOWN.
        return super.onTouchEvent(event)
    }
}
