/*
 * Draws a seekable playback bar: a thin track split at the thumb into played and unplayed colours,
 * a round thumb, and, while a finger is down, a "current / total" time label above the track.
 * Callers set durationMills and progressMills. A horizontal drag below the label area moves the
 * thumb relative to where the touch went down. The target time goes to seekCallback: onSeekStart
 * on touch-down and onSeekEnd on release. The state field picks which half of the StyleConfig is
 * drawn, and it blocks outside progress updates while a drag is in progress.
 */
package com.calnorix.aliyunmedaillib.player.shortvideo

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import app.player.BaseStyle
import app.player.DragStyle
import app.player.StyleConfig
import app.video4.formatDuration
import androidx.core.content.ContextCompat
import com.rallato.aliyunmedaillib.R
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomView
import com.tencent.mars.xlog.Log
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

@SuppressLint("ClickableViewAccessibility")
class VideoProgressView(context: Context) : CustomView(context) {

    /**
     * Shared by the track and the thumb. onDraw resets strokeWidth and color before each drawLine
     * or drawPoint, and the round cap makes the track ends and the thumb point circular.
     */
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFakeBoldText = true
        style = Paint.Style.FILL_AND_STROKE
        textSize = 32.intDpToFloatPx()
        textAlign = Paint.Align.LEFT
        setShadowLayer(4.intDpToFloatPx(), 0f, 2.intDpToFloatPx(), 0)
    }

    /**
     * Read once at construction from textPaint's 32dp size. Both onMeasure and onDraw use it, so
     * changing textSize later would not resize the label area.
     */
    private val fontMetrics = textPaint.fontMetrics
    private val textBounds = Rect()

    /**
     * Y where the touchable track band starts, below the label area. Every onMeasure recomputes
     * it.
     */
    private var trackTop: Int = 0
    /**
     * Thumb offset in pixels from the left of its travel span. onDraw records it while NORMAL, so
     * a drag is measured from the position before the touch.
     */
    private var thumbX: Float = 0f
    /**
     * progressMills divided by durationMills, in 0..1, or 0 when the duration is 0.
     */
    private var progressRatio: Float = 0f

    private var durationText: String = ""
        set(value) {
            field = value
        }
    /**
     * Also refreshes durationText, but does not re-clamp progressMills or recompute progressRatio.
     * Set the duration before the progress.
     */
    var durationMills: Long = 0L
        set(value) {
            field = value
            durationText = field.formatDuration()
        }

    private var state: ProgressState = ProgressState.NORMAL
    /**
     * Ignored while TOUCHING, and repeating the current value does nothing, so after a drag the
     * view stays in RELEASE until a different value arrives. Values are clamped into
     * 0..durationMills. With durationMills 60000, a value of 75000 becomes 60000 with ratio 1.0.
     * With durationMills 0, both the value and the ratio become 0.
     */
    var progressMills: Long = 0L
        set(value) {
            if (value != field && state != ProgressState.TOUCHING) {
                Log.d("VideoProgressView", "progressMills value:$value durationMills:$durationMills")
                field = min(max(0L, value), durationMills)
                progressRatio = if (durationMills == 0L) {
                    0f
                } else field.toFloat() / durationMills

                // Any accepted update ends the RELEASE look and returns drawing to normalStyle.
                state = ProgressState.NORMAL
                invalidate()
            }
        }

    private var progressText: String = ""

    val portraitProgressStyle: StyleConfig
        get() = portraitStyle

    val landscapeProgressStyle: StyleConfig
        get() = landscapeStyle

    /**
     * Built eagerly because style starts with it. In both configs, cornerRadius is the track
     * thickness and iconSize the thumb radius. bgColor is the played colour, textColor the
     * unplayed colour and tintColor the thumb colour.
     */
    private val portraitStyle = StyleConfig(
        BaseStyle().apply {
            textColor = ContextCompat.getColor(context, R.color.common_1F1F1F)
            bgColor = ContextCompat.getColor(context, R.color.common_717171)
            cornerRadius = 4.intDpToFloatPx()
            tintColor = ContextCompat.getColor(context, R.color.common_737373)
            iconSize = 5.intDpToFloatPx()
        },
        DragStyle().apply {
            textColor = ContextCompat.getColor(context, R.color.common_1F1F1F)
            bgColor = ContextCompat.getColor(context, R.color.common_656565)
            cornerRadius = 12.intDpToFloatPx()
            tintColor = ContextCompat.getColor(context, R.color.common_d8d8d8)
            iconSize = 16.intDpToFloatPx()
            titleSize = 32.intDpToFloatPx()
            titleColor = Color.WHITE
            hintColor = ContextCompat.getColor(context, R.color.common_656565)
            // onMeasure adds handleWidth into trackTop, and handleHeight is the height of the
            // track band, so these two values set the view's height.
            handleWidth = 70.intDpToPx()
            handleHeight = 68.intDpToPx()
        }
    )

    /**
     * Built on first access, usually through landscapeProgressStyle.
     */
    private val landscapeStyle: StyleConfig by lazy {
        StyleConfig(
            BaseStyle().apply {
                textColor = ContextCompat.getColor(context, R.color.common_25_opacity_FFFFFF)
                bgColor = Color.WHITE
                cornerRadius = 4.intDpToFloatPx()
                tintColor = Color.WHITE
                iconSize = 10.intDpToFloatPx()
            },
            DragStyle().apply {
                textColor = ContextCompat.getColor(context, R.color.common_25_opacity_FFFFFF)
                bgColor = Color.WHITE
                cornerRadius = 4.intDpToFloatPx()
                tintColor = Color.WHITE
                iconSize = 16.intDpToFloatPx()
                titleSize = 46.intDpToFloatPx()
                titleColor = Color.WHITE
                hintColor = ContextCompat.getColor(context, R.color.common_90_opacity_FFFFFF)
                handleWidth = 16.intDpToPx()
                handleHeight = 32.intDpToPx()
            }
        )
    }

    /**
     * Assigning a new style does not request a layout. onMeasure reads the dragStyle sizes, so the
     * height only changes after the next measure pass.
     */
    var style: StyleConfig = portraitStyle
        set(value) {
            field = value
        }
    /**
     * Drag bookkeeping: the X at touch-down, the clamped horizontal offset since then, and the
     * progress at touch-down.
     */
    private var touchDownX: Float = 0f
    private var dragDeltaX: Float = 0f
    private var dragStartProgress: Long = 0
    private var dragging = false
    /**
     * When false, the touch listener passes every event to super.onTouchEvent, so no seek can
     * start.
     */
    private var draggable: Boolean = true

    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

    var seekCallback: SeekListener? = null
        set(value) {
            field = value
        }

    init {
        setWillNotDraw(false)

        // Returning true on ACTION_DOWN claims the gesture, so the MOVE, UP and CANCEL events that
        // follow reach this listener.
        setOnTouchListener { v, event ->
            if (draggable) {
                val x = event.x
                val y = event.y
                val dragStyle = style.dragStyle
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // Touches in the label area above trackTop are not treated as seeks.
                        if (y <= trackTop) {
                            return@setOnTouchListener super.onTouchEvent(event)
                        } else {
                            seekCallback?.onSeekStart()
                            // Stops scrolling parents from taking over the horizontal drag. It is
                            // allowed again on UP or CANCEL.
                            parent.requestDisallowInterceptTouchEvent(true)
                            // TOUCHING makes the progressMills setter ignore player updates until
                            // the finger lifts.
                            state = ProgressState.TOUCHING
                            touchDownX = x
                            dragDeltaX = 0f
                            dragStartProgress = progressMills
                            return@setOnTouchListener true
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (!dragging) {
                            dragging = true
                        }

                        // The offset is clamped so that thumbX + dragDeltaX stays within
                        // 0..measuredWidth - 2*iconSize, the thumb's travel span.
                        dragDeltaX = x - touchDownX
                        dragDeltaX = if (dragDeltaX > 0) {
                            min(
                                measuredWidth - thumbX - 2 * dragStyle.iconSize,
                                dragDeltaX
                            )
                        } else {
                            max(-thumbX, dragDeltaX)
                        }

                        // The offset becomes time by its share of that span. A width of 1000 and
                        // iconSize 16 give a 968px span, so +242px is 0.25 of a 60000ms duration.
                        // That adds 15000ms to dragStartProgress.
                        progressText = (dragStartProgress +
                                    (dragDeltaX / (measuredWidth - 2 * dragStyle.iconSize))
                                    * durationMills).roundToLong().formatDuration()

                        invalidate()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        parent.requestDisallowInterceptTouchEvent(false)
                        // Reports the same time the label showed, computed from the last clamped
                        // offset. A tap with no move reports dragStartProgress.
                        seekCallback?.onSeekEnd(
                            (dragStartProgress +
                                    (dragDeltaX / (measuredWidth - 2 * dragStyle.iconSize))
                                    * durationMills).roundToLong()
                        )

                        // RELEASE keeps drawing the thumb at the dropped position, in the drag
                        // style, until a different progressMills arrives.
                        state = ProgressState.RELEASE
                        dragging = false
                        invalidate()
                        return@setOnTouchListener true
                    }
                }
                return@setOnTouchListener super.onTouchEvent(event)

            } else {
                super.onTouchEvent(event)
            }
        }
    }

    /**
     * Resets the progress on attach. This does nothing if progressMills is already 0 or a touch is
     * in progress.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        progressMills = 0L
    }

    override fun onDraw(canvas: Canvas) {
        // NORMAL draws with normalStyle; TOUCHING and RELEASE draw with dragStyle.
        val styleKind = if (state == ProgressState.NORMAL) style.normalStyle else style.dragStyle

        trackPaint.strokeWidth = styleKind.cornerRadius
        trackPaint.color = styleKind.bgColor
        // The track's centre line sits in the middle of the handle-height band below trackTop.
        val baseY = trackTop + style.dragStyle.handleHeight / 2f
        // Inset by half the stroke width so the round caps stay inside the view.
        val start = styleKind.cornerRadius / 2f
        // The thumb's travel span. The thumb centre is shifted right by iconSize, so at 0 and at
        // the end of the span the disc stays inside the view.
        val mid = getMeasuredWidth() - styleKind.iconSize * 2

        val progressDet = if (state == ProgressState.NORMAL) {
            mid * progressRatio
        } else {
            thumbX + dragDeltaX
        }

        if (state == ProgressState.TOUCHING) {
            Log.d("VideoProgressView", "onDraw indexRadius:${styleKind.iconSize} progressDet:$progressDet")
        }

        // 拖动时保持按下前的位置作为拖动基准
        val indexX = progressDet + styleKind.iconSize
        if (state == ProgressState.NORMAL) {
            // The snapshot uses the dragStyle span, the same span the touch math divides by.
            thumbX = (measuredWidth - style.dragStyle.iconSize * 2) * progressRatio
        }

        canvas.drawLine(start, baseY, indexX, baseY, trackPaint)

        // 未播放区
        trackPaint.color = styleKind.textColor
        canvas.drawLine(indexX, baseY, measuredWidth - start, baseY, trackPaint)

        // A point drawn with stroke width 2*iconSize and a round cap becomes the thumb disc.
        trackPaint.strokeWidth = styleKind.iconSize * 2f
        trackPaint.color = styleKind.tintColor
        canvas.drawPoint(indexX, baseY, trackPaint)

        if (state == ProgressState.TOUCHING) {
            val currentText = "$progressText "
            textPaint.getTextBounds(currentText, 0, currentText.length, textBounds)
            val totalText = "/ $durationText"
            textPaint.getTextBounds(totalText, 0, totalText.length, textBounds)

            // Shared baseline for both labels, placing the text in the area above trackTop.
            val textHeight = (fontMetrics.bottom - fontMetrics.top - fontMetrics.descent)
            textPaint.color = style.dragStyle.titleColor
            // The shadow colour is set only for the current time. It is cleared to transparent
            // before the total is drawn.
            textPaint.setShadowLayer(
                4.intDpToFloatPx(), 0f, 2.intDpToFloatPx(),
                ContextCompat.getColor(context, R.color.common_80000)
            )
            // The current time starts 100dp left of centre and the total starts at the centre, so
            // together they read as "current / total".
            canvas.drawText(
                currentText,
                measuredWidth / 2 - 100.intDpToFloatPx(),
                textHeight, textPaint
            )
            textPaint.color = style.dragStyle.hintColor
            textPaint.setShadowLayer(4.intDpToFloatPx(), 0f, 2.intDpToFloatPx(), 0)
            canvas.drawText(
                totalText,
                (measuredWidth / 2).toFloat(), textHeight, textPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Log.d(
            "VideoProgressView", "onMeasure width:" + View.MeasureSpec.toString(widthMeasureSpec) +
                    " height:" + View.MeasureSpec.toString(heightMeasureSpec)
        )
        // Label area height is the font line height plus handleWidth, and the full height adds
        // handleHeight for the track band. For example, a 40px line and a 184px handleWidth give
        // trackTop 224.
        trackTop = (fontMetrics.bottom - fontMetrics.top).roundToInt() + style.dragStyle.handleWidth

        setMeasuredDimension(
            widthMeasureSpec,
            makeExactSpec(trackTop + style.dragStyle.handleHeight)
        )
    }

    /**
     * NORMAL follows progressMills, TOUCHING follows the finger, and RELEASE holds the dropped
     * position.
     */
    private enum class ProgressState {
        NORMAL, TOUCHING, RELEASE
    }

    /**
     * onSeekStart fires on an ACTION_DOWN inside the track band. onSeekEnd fires with the target
     * time on UP or CANCEL.
     */
    interface SeekListener {
        /**
         * 开始滑动
         */
        fun onSeekStart()

        /**
         * @param progressMills 滑动到的时间点
         */
        fun onSeekEnd(progressMills: Long)
    }

}
