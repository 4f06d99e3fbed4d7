/*
 * Builds an empty-state view as a FrameLayout holding one inflated child with an icon, a title, a
 * subtitle and a row of up to two buttons. Construction reads XML attributes into default fields,
 * then inflates and positions the child, then binds those defaults. Binding must come after
 * inflation because it uses the views found there. setEmptyData later replaces the icon, texts,
 * buttons and, optionally, the top margin. It keeps the EmptyData it was given, so button clicks
 * call whatever callbacks that object holds at click time.
 */
package com.rallato.vendor.commonui.emptyview.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rallato.clientapp.commonres.R
import com.rallato.vendor.commonui.emptyview.bean.EmptyData

/** 缺省提示布局 */
class EmptyCombinationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Button listeners read this at click time. Buttons built from XML defaults do nothing until
     * setEmptyData stores a value.
     */
    private var emptyData: EmptyData? = null

    // 默认内容
    private var emptyDrawable: Drawable? = null
    private var titleText: String? = null
    private var subTitleText: String? = null
    private var assistBtnText: String? = null
    private var majorBtnText: String? = null
    /**
     * Stays -1 when no margin attribute is given, and inflateLayout then centres the content
     * instead.
     */
    private var emptyMarginTop: Int = -1

    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var bottomBtnLayout: LinearLayout

    init {
        init(context, attrs)
    }

    /**
     * The order is required: bindContent needs the fields read from XML and the lateinit views
     * assigned in inflateLayout.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        readStyledAttributes(attrs)
        inflateLayout(context)
        bindContent()
    }

    /**
     * Clears and rebuilds the row on every call, so binding again never stacks buttons. With both
     * labels non-empty, two buttons of dimen_260 width are placed around a dimen_40 spacer. With
     * one label there is a single dimen_300 button, and with none the row stays empty.
     */
    private fun addBottomButtons(assistBtnText: String?, majorBtnText: String?) {
        bottomBtnLayout.removeAllViews()
        val isAllBtn = !assistBtnText.isNullOrEmpty() && !majorBtnText.isNullOrEmpty()

        val btnWidth = if (isAllBtn) {
            resources.getDimensionPixelSize(R.dimen.commonui_inner_dimen_260)
        } else {
            resources.getDimensionPixelSize(R.dimen.commonui_inner_dimen_300)
        }
        val btnHeight = resources.getDimensionPixelSize(R.dimen.commonui_inner_dimen_72)
        // The assist button is added before the spacer and the major button, so it comes first in
        // the row.
        if (!assistBtnText.isNullOrEmpty()) {
            val btnAssist = TextView(context)
            btnAssist.text = assistBtnText
            btnAssist.gravity = Gravity.CENTER
            btnAssist.setTextColor(resources.getColor(R.color.rallato_color_text_primary))
            btnAssist.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.commonui_inner_dimen_28).toFloat()
            )
            btnAssist.setOnClickListener {
                emptyData?.assistClickAction?.invoke()
            }
            btnAssist.background = resources.getDrawable(R.drawable.commonui_primary_bg_line)
            val assistLayoutParams = LinearLayout.LayoutParams(btnWidth, btnHeight)
            bottomBtnLayout.addView(btnAssist, assistLayoutParams)
        }
        if (isAllBtn) {
            val space = View(context)
            val spaceWidth = resources.getDimensionPixelSize(R.dimen.commonui_inner_dimen_40)
            val spaceLayoutParams = LinearLayout.LayoutParams(spaceWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            bottomBtnLayout.addView(space, spaceLayoutParams)
        }
        if (!majorBtnText.isNullOrEmpty()) {
            val btnMajor = TextView(context)
            btnMajor.text = majorBtnText
            btnMajor.gravity = Gravity.CENTER
            btnMajor.setTextColor(resources.getColor(R.color.inner_commonui_ffffff))
            btnMajor.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.commonui_inner_dimen_28).toFloat()
            )
            btnMajor.setOnClickListener {
                emptyData?.majorClickAction?.invoke()
            }
            btnMajor.background = resources.getDrawable(R.drawable.commonui_primary_bg)
            val majorLayoutParams = LinearLayout.LayoutParams(btnWidth, btnHeight)
            bottomBtnLayout.addView(btnMajor, majorLayoutParams)
        }
    }

    private fun readStyledAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyCombinationView)
        emptyDrawable = typedArray.getDrawable(R.styleable.EmptyCombinationView_empty_src)
        titleText = typedArray.getString(R.styleable.EmptyCombinationView_empty_title_text)
        subTitleText = typedArray.getString(R.styleable.EmptyCombinationView_empty_sub_title_text)
        assistBtnText = typedArray.getString(R.styleable.EmptyCombinationView_empty_assist_button_text)
        majorBtnText = typedArray.getString(R.styleable.EmptyCombinationView_empty_major_button_text)
        // Missing attributes leave the drawable and texts null and the margin at -1.
        emptyMarginTop = typedArray.getDimensionPixelSize(R.styleable.EmptyCombinationView_empty_margin_top, -1)
        typedArray.recycle()
    }

    private fun inflateLayout(context: Context) {
        // attachToRoot is false, so the root still gets FrameLayout params from this parent, but
        // it is added below with adjusted params.
        val view = LayoutInflater.from(context).inflate(
            R.layout.empty_combination_layout, this, false
        )
        iconView = view.findViewById(R.id.default_empty_iv)
        titleView = view.findViewById(R.id.default_empty_title_tv)
        subTitleView = view.findViewById(R.id.default_empty_sub_title_tv)
        bottomBtnLayout = view.findViewById(R.id.bottom_btn_content_layout)
        val layoutParams = view.layoutParams as? LayoutParams
        // For example, with no margin attribute the value is -1 and the content is centred. A
        // value of 0 or more sets topMargin and leaves gravity at its default.
        if (emptyMarginTop == -1) {
            layoutParams?.gravity = Gravity.CENTER
        } else {
            layoutParams?.topMargin = emptyMarginTop
        }
        addView(view, layoutParams)
        titleView.paint.isFakeBoldText = true
    }

    private fun bindContent() {
        // The XML drawable is applied only when given; otherwise the icon view keeps what the
        // layout inflated.
        if (emptyDrawable != null) {
            iconView?.setImageDrawable(emptyDrawable)
        }
        bindText(titleView, titleText)
        bindText(subTitleView, subTitleText)
        addBottomButtons(assistBtnText, majorBtnText)
    }

    private fun bindText(textView: TextView?, text: String?) {
        // Null or empty text hides the view with GONE so it takes no space.
        val textVisibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        textView?.visibility = textVisibility
        textView?.text = text
    }

    /**
     * Passing null only clears the stored data, which makes the button clicks do nothing while the
     * shown content stays as it was.
     */
    @SuppressLint("ResourceType")
    fun setEmptyData(emptyData: EmptyData?) {
        this.emptyData = emptyData
        if (emptyData == null) return
        // A non-positive id hides the icon rather than keeping the XML default.
        if (emptyData.emptyResId > 0) {
            iconView?.setImageDrawable(resources.getDrawable(emptyData.emptyResId))
        }
        iconView?.visibility = if (emptyData.emptyResId > 0) VISIBLE else GONE

        bindText(titleView, emptyData.titleText)
        bindText(subTitleView, emptyData.titleSubText)
        addBottomButtons(emptyData.assistBtnText, emptyData.majorBtnText)
        // The resource id is converted to pixels and the child is pinned to the top, replacing any
        // centring set during inflation.
        if (emptyData.stateMarginTop != null) {
            val params = getChildAt(0).layoutParams
            val logoParam = params as? LayoutParams
            logoParam?.topMargin = context.resources.getDimensionPixelSize(emptyData.stateMarginTop!!)
            logoParam?.gravity = Gravity.TOP
            // Assigning layoutParams again requests a layout, which applies the new margin and
            // gravity.
            getChildAt(0)?.layoutParams = logoParam
        }
    }
}
