/*
 * Shows an error placeholder for a web view, inflating one of two layouts chosen by the
 * webViewErrorType attribute. Type 0 gives an image and two tip texts that setTipTv and
 * setTipSpannable fill in. Any other type gives a refresh button that calls refreshCallAction and
 * a back button that finishes the hosting activity. All three constructors funnel into initView.
 */
package com.rallato.clientapp.container.webold

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.rallato.clientapp.bs.R

/**
 *    desc   : 网络错误
 *
 */
class WebViewNoNetWorkView : FrameLayout {

    private var netImageView: ImageView? = null
    private var tipTextView: TextView? = null
    private var tipTextView2: TextView? = null

    /**
     * Read at click time, so it can be set any time before the user taps refresh; the type-0
     * layout never calls it.
     */
    var refreshCallAction: ((View) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attributeSet: AttributeSet? = null) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.WebViewError)
        val type = typedArray.getInt(R.styleable.WebViewError_webViewErrorType, 0)
        // The type is 0 when the attribute is absent, which includes the one-argument constructor,
        // since it passes no attributes.
        if (type == 0) {
            LayoutInflater.from(context).inflate(R.layout.layout_webview_no_network, this)
            netImageView = findViewById(R.id.ivNet)
            tipTextView = findViewById(R.id.error_tip_tv)
            tipTextView2 = findViewById(R.id.error_tip_tv_2)
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_webview_no_network_2, this)

            findViewById<View>(R.id.btn_refresh).apply {
                // Filled pill in the primary text colour; the back button below uses the same
                // radius but only an outline.
                val shapeHome = GradientDrawable().apply {
                    cornerRadius = resources.getDimension(R.dimen.common_72)
                    setColor(ContextCompat.getColor(context, R.color.rallato_color_text_primary))
                }
                background = shapeHome
                setOnClickListener {
                    refreshCallAction?.invoke(it)
                }
            }
            findViewById<View>(R.id.btn_error_back).apply {
                val shapeMessage = GradientDrawable().apply {
                    cornerRadius = resources.getDimension(R.dimen.common_72)
                    setStroke(resources.getDimensionPixelOffset(R.dimen.common_1),
                        ContextCompat.getColor(context, R.color.rallato_color_text_primary))
                }
                background = shapeMessage
                setOnClickListener {
                    (context as? Activity)?.finish()
                }
            }
        }
        // Recycled after both branches because the typed array is only needed to read the type.
        typedArray.recycle()
    }

    /**
     * Both setters do nothing in the non-zero layout, where the tip views are never looked up and
     * stay null.
     */
    fun setTipTv(sourceStr: String) {
        tipTextView?.text = sourceStr
    }

    fun setTipSpannable(sourceStr: SpannableStringBuilder, clickAction: () -> Unit) {
        tipTextView2?.text = sourceStr
        tipTextView2?.setOnClickListener { clickAction() }
    }
}
