/*
 * Draws a home-screen banner card on its own canvas and hosts three child views: a single-line
 * input, an AI button over its left end and a send icon over its right end. setData stores the
 * bean, sets the input hint and invalidates. drawContent paints the bitmap, icons and texts at
 * fixed dp offsets and records the header tap area that the touch listener reads. onMeasure fixes
 * the sizes, and onLayout places both icons from the input's edges. Taps on the header or the send
 * icon go to jumpToUrl, which opens the bean url, with the typed text added when there is some.
 */
package com.rallato.clientapp.home.home.top.deepseek

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.roundRadius

import app.ui.ShadowDrawable
import app.ui.openUrl

import app.util4.ClickGuard
import android.view.inputmethod.InputMethodManager
import app.util4.ToastUtils

import unnamed.Router

@SuppressLint("ClickableViewAccessibility")
class DeepSeekLayout(context: Context) : CustomLayout(context) {

    /**
     * Null until setData; while null, no texts are drawn and jumpToUrl does nothing.
     */
    private var bean:DeepSeekBean? = null
    /**
     * Decoded once at construction; drawContent resets its bounds to the full measured size on
     * every draw.
     */
    private val backgroundDrawable: RoundedBitmapDrawable =
        RoundedBitmapDrawableFactory.create(
            resources,
            BitmapFactory.decodeResource(resources, R.drawable.bg_deep_seek)
        ).apply {
            this.cornerRadius = resources.getDimenSize(R.dimen.common_20)
        }
    private val robotIcon: Drawable?
    private val arrowIcon: Drawable?
    private val decorIcon: Drawable?
    private val cardBackground: GradientDrawable
    private val inputBackground: ShadowDrawable
    /**
     * Built with the same arguments as inputBackground except the last flag, and only on the first
     * focus gain.
     */
    private val focusInputDrawable = lazy {
        ShadowDrawable(
            dpToPxFloat(18),
            0f,
            dpToPxFloat(5),
            Color.WHITE,
            Color.parseColor("#201B41B6"),
            dpToPxFloat(14),
            dpToPx(4),
            true
        )
    }
    private val textPaint: Paint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.LEFT
    }
    private val inputEditText: AppCompatEditText
    private val inputGap = dpToPx(8)
    private val aiButton: AppCompatImageView
    private val dividerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#E4E7EC")
    }
    private val inputIconView: AppCompatImageView
    private val touchBounds = RectF()
    /**
     * Set on ACTION_DOWN only when the press starts inside touchBounds, so a tap counts only if
     * the down and up events both land in the header.
     */
    private var pressed = false
    private val inputRect = Rect()

    init {

        robotIcon = ContextCompat.getDrawable(context, R.drawable.icon_deep_seek_robot)
        arrowIcon = ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)?.apply {
            setTint(Color.parseColor("#83CBFD"))
        }
        decorIcon = ContextCompat.getDrawable(context, R.drawable.icon_dee_seek_r1)?.apply {
            setTint(Color.parseColor("#FF637698"))
        }
        cardBackground = gradientRoundRect(
            intArrayOf(
                Color.parseColor("#DBFBFDFF"),
                Color.parseColor("#F5FFFFFF")
            ),
            GradientDrawable.Orientation.TOP_BOTTOM,
            resources.getDimenSize(R.dimen.common_20)
        ).apply {
            setStroke(resources.getDimenPixelOffset(R.dimen.common_2), Color.parseColor("#DEFFFFFF"))
        }
        inputBackground = ShadowDrawable(
            dpToPxFloat(18),
            0f,
            dpToPxFloat(5),
            Color.WHITE,
            Color.parseColor("#201B41B6"),
            dpToPxFloat(14),
            dpToPx(4),
            false
        )
        // The 105 and 100 side paddings keep typed text clear of aiButton and inputIconView, which
        // are laid out over the two ends of this field.
        inputEditText = AppCompatEditText(context).apply {
            roundRadius = dpToPxFloat(30)
            setSingleLine()
            setHintTextColor(Color.parseColor("#FFA8B0BC"))
            setTextColor(Color.parseColor("#FF292A2D"))
            setPadding(dpToPx(105), 0, dpToPx(100), 0)
            clearFocus()
            gravity = Gravity.CENTER_VERTICAL
            background = inputBackground
            // Swaps between the shared focused drawable and the plain shadow; updateInputAlpha is
            // called only from this listener.
            setOnFocusChangeListener { _, hasFocus ->
                updateInputAlpha(hasFocus)
                if (hasFocus){
                    background =getHasFocusInputDrawable()
                }else{
                    background =inputBackground
                }
            }
            // Added before the two icons, so they are drawn above it and get touches first where
            // they overlap.
            addView(this)
        }
        aiButton = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(80), dpToPx(100))
            setPaddingSymmetric(dpToPx(16), dpToPx(26))
            setImageResource(R.drawable.ic_home_input_ai)
            setOnClickListener {
                if (ClickGuard.isThrottled()) return@setOnClickListener
                // Focus is dropped and the keyboard hidden before routing; the bean url is passed
                // as "jumpUrl" and is null when no data is set.
                inputEditText.clearFocus()
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(inputEditText.windowToken, 0)
                val leaveMsgUri = Uri.parse("qzd://app/voice/showHomeInputAiFragment")
                Router.navigate(leaveMsgUri, context, "jumpUrl" to getData()?.url)
            }
            addView(this)
        }

        inputIconView = AppCompatImageView(context).apply {
            background = ContextCompat.getDrawable(context, R.drawable.icon_deep_seek_input)
                ?.apply { setBounds(0, 0, dpToPx(76), dpToPx(76)) }
            isClickable = true
            setOnClickListener {
                inputEditText.clearFocus()
                // Empty input shows a short toast and does not navigate.
                if (TextUtils.isEmpty(inputEditText.text)) {
                    ToastUtils.showShortToastIfNotEmpty(context,"请输入您想问的科创问题")
                }else{
                    jumpToUrl(inputEditText.text.toString())
                }
            }
            addView(this)
        }
        // Without this a ViewGroup skips onDraw, and none of drawContent would appear.
        setWillNotDraw(false)
        // Returning true on a down inside the header keeps the rest of the gesture coming here; a
        // down elsewhere returns false.
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    pressed = touchBounds.contains(event.x, event.y)
                    pressed
                }
                MotionEvent.ACTION_UP -> {
                    val handled = pressed && touchBounds.contains(event.x, event.y)
                    if (handled) {
                        jumpToUrl(null)
                    }
                    pressed = false
                    handled
                }
                MotionEvent.ACTION_CANCEL -> {
                    pressed = false
                    false
                }
                else -> false
            }
        }
    }

    fun getData() = bean

    /**
     * Returns the same Rect instance on every call, in window coordinates, and each call
     * overwrites it.
     */
    fun getInputRect(): Rect {
        inputEditText.getGlobalVisibleRect(inputRect)
        return inputRect
    }

    /**
     * Does nothing when bean or its url is null. Empty text opens the url unchanged. Otherwise the
     * text and isInput=true are appended as encoded query parameters (for example "page?a=1" with
     * "hi" becomes "page?a=1&homePackStr=hi&isInput=true"), and the field is cleared after
     * opening.
     */
    private fun jumpToUrl(insertContent:String?) {
        inputEditText.clearFocus()
        bean?.url?.let {
            if (insertContent.isNullOrEmpty()){
                context.openUrl(it)
            }else{
                val uri = Uri.parse(it).buildUpon()
                    .appendQueryParameter("homePackStr", insertContent)
                    .appendQueryParameter("isInput", "true")
                    .build()
                context.openUrl(uri.toString())
                inputEditText.setText("")
            }
        }
    }

    fun setData(bean: DeepSeekBean?) {
        this.bean = bean
        inputEditText.hint = bean?.placeholder
        invalidate()
    }

    /**
     * Content is painted first; the framework draws the children after onDraw, so the input and
     * icons sit above it.
     */
    override fun onDraw(canvas: Canvas) {
        drawContent(canvas)
        super.onDraw(canvas)
    }

    /**
     * Runs after the children are drawn, putting a 1dp divider at aiButton's right edge that spans
     * its height less its vertical padding.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        canvas.drawRect(
            aiButton.right.toFloat(),
            aiButton.y + aiButton.paddingTop,
            aiButton.right.toFloat() + dpToPx(1),
            (aiButton.bottom - aiButton.paddingBottom).toFloat(),
            dividerPaint
        )
    }

    /**
     * The input is placed first because both icons take their x from its left or right edge and
     * their top from its top.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        inputEditText.layoutCenterHorizontal(y = dpToPx(215))
        aiButton.layoutWithDirection(
            inputEditText.left + inputGap,
            computeIconTop(aiButton)
        )
        inputIconView.layoutWithDirection(
            inputEditText.right - inputIconView.measuredWidth - dpToPx(14),
            computeIconTop(inputIconView)
        )
    }

    /**
     * Centres a child vertically on the input: the 76dp send icon in the 100dp field gets top +
     * 12dp, and aiButton, measured 100dp high, gets top + 0.
     */
    private fun computeIconTop(view: View): Int {
        return inputEditText.top + (inputEditText.measuredHeight - view.measuredHeight) / 2
    }

    /**
     * Every text baseline is its target y minus fontMetrics.top, which is negative, so the glyph
     * tops land on that y. touchBounds is refreshed here, so before the first draw it is empty and
     * header taps are ignored.
     */
    private fun drawContent(canvas: Canvas) {
        backgroundDrawable.setBounds(
            0,
            0,
            measuredWidth,
            measuredHeight
        )
        backgroundDrawable.draw(canvas)
        robotIcon?.setBounds(dpToPx(42), dpToPx(47), dpToPx(101), dpToPx(101))
        robotIcon?.draw(canvas)
        arrowIcon?.setBounds(measuredWidth - dpToPx(74), dpToPx(57), measuredWidth - dpToPx(42), dpToPx(89))
        arrowIcon?.draw(canvas)
        bean?.title?.let {
            textPaint.isFakeBoldText = true
            textPaint.color = Color.WHITE
            textPaint.textSize = dpToPxFloat(40)
            canvas.drawText(
                it,
                dpToPxFloat(107),
                dpToPxFloat(46) - textPaint.fontMetrics.top,
                textPaint
            )
        }
        bean?.subtitle?.let {
            textPaint.isFakeBoldText = false
            textPaint.color = Color.WHITE
            textPaint.textSize = dpToPxFloat(30)
            canvas.drawText(
                it,
                dpToPxFloat(42),
                dpToPxFloat(112) - textPaint.fontMetrics.top,
                textPaint
            )
        }
        // Uses the canvas size, inset 16dp at the sides and bottom; it starts at 181dp, where the
        // header tap area ends.
        cardBackground.setBounds(dpToPx(16), dpToPx(181), canvas.width - dpToPx(16), canvas.height - dpToPx(16))
        cardBackground.draw(canvas)
        decorIcon?.setBounds(dpToPx(42), dpToPx(350), dpToPx(68), dpToPx(375))
        decorIcon?.draw(canvas)
        // textPaint is shared, so each text block sets bold, size and colour again before drawing.
        bean?.deepseekcontent?.let {
            textPaint.isFakeBoldText = false
            textPaint.textSize = dpToPxFloat(26)
            textPaint.color = Color.parseColor("#FF637698")
            canvas.drawText(
                it,
                dpToPxFloat(74),
                dpToPxFloat(347) - textPaint.fontMetrics.top,
                textPaint
            )
        }
        //头部区域的点击事件
        touchBounds.set(0f, 0f, measuredWidth.toFloat(), dpToPxFloat(181))
    }

    /**
     * The send icon is fully opaque while the field is focused or holds text, and 0.6 otherwise.
     */
    private fun updateInputAlpha(hasFocus: Boolean) {
        val showAlpha = hasFocus || !inputEditText.text.isNullOrEmpty()
        inputIconView.alpha = if (showAlpha) 1f else 0.6f
    }

    /**
     * Height is always 440dp whatever the spec. The input is the measured width less two 42dp
     * insets by 100dp, the send icon is exactly 76dp square, and aiButton is measured against its
     * 80x100dp layout params.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)
        measureChild(aiButton, widthMeasureSpec, heightMeasureSpec)
        val height = dpToPx(440)

        inputEditText.measure(
            makeExactSpec(width - dpToPx(42) - dpToPx(42)),
            makeExactSpec(dpToPx(100))
        )
        val iconSpec = makeExactSpec(dpToPx(76))
        inputIconView.measure(iconSpec, iconSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * The first call creates the focused drawable; later calls reuse it.
     */
    private fun getHasFocusInputDrawable():ShadowDrawable{
        return focusInputDrawable.value
    }

}
