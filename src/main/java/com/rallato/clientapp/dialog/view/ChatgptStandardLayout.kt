/*
 * Draws a full-screen notice dialog as a custom layout: a translucent black mask behind a centred
 * white rounded card. The card holds a title, a message with one clickable link, a divider and a
 * confirm button. The mask fills the layout; the card is measured to the layout width less
 * sidePadding on each side and laid out in the centre. Callers attach a click handler to knownBtn
 * and may drive applyFraction to fade and scale the dialog. Tapping the link opens a web page and
 * then clicks knownBtn.
 */
package com.rallato.clientapp.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.toColorInt
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.dialog.openWebView
import com.rallato.clientapp.vendor.utils.setTextSizePx

class ChatgptStandardLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {
    @SuppressLint("SetTextI18n")
    private val contentView: AppCompatTextView
    /**
     * Kept on both sides of the card. Example: with a sidePadding of 110 px, a 1080 px wide layout
     * gives an 860 px card.
     */
    private val sidePadding = dpToPx(55)
    private val dialogContainer: LinearLayout
    private val dividerView: View
    private val dividerTopMargin = dpToPx(48)
    @SuppressLint("SetTextI18n")
    val knownBtn: AppCompatTextView
    private val maskView: View
    private val horizontalMargin = dpToPx(48)
    private val contentTopMargin = dpToPx(24)
    @SuppressLint("SetTextI18n")
    private val titleView: AppCompatTextView
    private val titleTopMargin = dpToPx(48)


    init {
        maskView = View(context).also {
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.setBackgroundColor("#99000000".toColorInt())
            // Clickable so taps on the mask are consumed here and do not reach views behind the
            // dialog.
            it.isClickable = true
            addView(it)
        }
        dialogContainer = LinearLayout(context).also {
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            it.orientation = LinearLayout.VERTICAL
            it.gravity = Gravity.CENTER
            // Also clickable, so taps inside the card are consumed by it and do not pass to the
            // mask underneath.
            it.isClickable = true
            it.background = solidRoundRect(Color.WHITE, dpToPxFloat(20))

            addView(it)
        }

        titleView = AppCompatTextView(context).also {  title->
            title.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = titleTopMargin
            }
            title.setTextColor("#FF292A2D".toColorInt())
            title.setBoldText()
            title.setTextSizePx(dpToPxFloat(32))
            title.text = "温馨提示"
        }
        contentView = AppCompatTextView(context).also {
            it.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = contentTopMargin
                leftMargin = horizontalMargin
                rightMargin = horizontalMargin
            }
            // Without a LinkMovementMethod the TextView ignores taps on the ClickableSpan in the
            // message.
            it.movementMethod = LinkMovementMethod()
            it.setTextColor("#FF63656A".toColorInt())
            it.setTextSizePx(dpToPxFloat(28))
        }
        dividerView = View(context).also { divider ->
            divider.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1)).apply {
                topMargin = dividerTopMargin
            }
            divider.setBackgroundColor("#FFEFF2F6".toColorInt())
        }
        knownBtn = AppCompatTextView(context).also {
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(112))
            it.setTextColor("#FF3981F4".toColorInt())
            it.setTextSizePx(dpToPxFloat(32))
            it.gravity = Gravity.CENTER
            it.text = "我知道了"
        }

        // Children are added in display order, so the vertical container stacks title, message,
        // divider and button from top to bottom.
        contentView.text = buildBeianText()
        dialogContainer.addView(titleView)
        dialogContainer.addView(contentView)
        dialogContainer.addView(dividerView)
        dialogContainer.addView(knownBtn)
    }

    private fun buildBeianText(): SpannedString = SpannedString(SpannableStringBuilder().apply {
        append("亲爱的用户，欢迎使用星图智答！我们非常重视模型的内容安全问题，将努力采取合理措施过滤任何不当/有害内容，同时禁止利用功能从事违法活动！\n\n我们的备案信息如下：\n算法名称：星图智答大模型算法\n备案编号：")
        val txt = "网信算备440309047156001240013号"
        // On tap it opens the page and then performs knownBtn's click, so whatever listener the
        // owner set on the button also runs.
        val beianSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.openWebView(
                    "https://www.cac.gov.cn/2024-06/12/c_1719783421546747.htm"
                )
                knownBtn.performClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                // Draws the link in blue with no underline and no shadow, replacing the default
                // link look.
                ds.color = ("#FF0067FF").toColorInt()
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }
        // The length is read before appending, so the span covers exactly the appended text and
        // none of the message before it.
        val start = length
        append(txt)
        // INCLUSIVE_EXCLUSIVE would extend the span to text inserted at its start but not at its
        // end; the text is fixed once wrapped in SpannedString.
        setSpan(
            beianSpan,
            start,
            length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    })

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        maskView.layoutWithDirection(0, 0)
        dialogContainer.layoutCenter()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val maskWidthSpec =
            makeExactSpec(getMeasureSize(widthMeasureSpec) - sidePadding * 2)

        measureChild(maskView, widthMeasureSpec, heightMeasureSpec)
        // The card gets an exact width, minus both side paddings, but the parent's height spec, so
        // its wrap-content height follows its content.
        measureChild(dialogContainer, maskWidthSpec, heightMeasureSpec)
    }

    /**
     * A fraction of 0 hides the mask and card and shrinks the card to nothing; 1 shows both fully
     * at normal size. For example, 0.5 gives half opacity and half scale.
     */
    fun applyFraction(fraction: Float) {
        maskView.alpha = fraction
        dialogContainer.alpha = fraction
        dialogContainer.scaleX = fraction
        dialogContainer.scaleY = fraction
    }


}
