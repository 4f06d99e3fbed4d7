/*
 * Shows a bottom-sheet dialog that lists an enterprise's phone numbers and dials the one tapped.
 * onContentCreated wires the cancel button and shows a prompt line whose highlighted words open an
 * app link through the router. It also adds one clickable TextView per number and reports tracking
 * events. buildPromptText styles each case-insensitive occurrence of the highlight text. Each link
 * tap or number tap acts and then dismisses the dialog, and all tracking fields come from
 * sensorUiInfo.
 */
package com.rallato.clientapp.container.global.home.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog2.BaseDialog
import app.model.UiData
import app.util4.ClickGuard
import app.util4.dialPhone
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.bean.EnterprisePhone
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import java.util.regex.Pattern

/**
 * 选择号码拨打电话的底部弹窗
 */
class CallPhoneSelectDialog(
    context: Context,
    val data: EnterprisePhone,
    private val isAmericaEnterprise: Boolean,
    private val sensorUiInfo: UiData,
) : BaseDialog(
    context, BaseDialog.DialogStyle.PullFromBottonDialogStyle, 1f, -1f
) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_call_phone_select_layout
    }

    override fun onContentCreated() {
        super.onContentCreated()
        findViewById<View>(R.id.btn_cancle).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_title).apply {
            paint.isFakeBoldText = true
        }
        findViewById<TextView>(R.id.tv_info).apply {
            // The prompt is hidden when it is empty or when isAmericaEnterprise is true; otherwise
            // it gets the styled text.
            if (data.prompt.isNullOrEmpty()||isAmericaEnterprise) {
                visibility = View.GONE
            } else {
                text = buildPromptText()
            }
            // LinkMovementMethod lets the ClickableSpans in the prompt receive taps, and a
            // transparent highlight color hides the tint shown while a span is pressed.
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
        }


        // A null phoneList adds nothing. Each number becomes a centered TextView with a fixed
        // common_92 height and a common_32 text size in pixels, and its click listener captures
        // that number.
        findViewById<LinearLayout>(R.id.recycler_view).let { view ->
            data.phoneList?.forEach {
                val tv = TextView(view.context)
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    tv.context.resources.getDimensionPixelSize(R.dimen.common_92)
                )
                params.gravity = Gravity.CENTER
                tv.layoutParams = params
                tv.gravity = Gravity.CENTER
                tv.setTextColor(tv.context.resources.getColor(R.color.common_3981f4))
                tv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    tv.context.resources.getDimensionPixelSize(R.dimen.common_32).toFloat()
                )
                tv.setOnClickListener { _ -> onPhoneClick(tv, it) }
                tv.text = it
                view.addView(tv)
            }
        }

        trackShow()

        // The link event is reported at creation only when both the highlight text and the link
        // are present, whether or not the prompt is shown.
        val highLightStr = data.highlight
        if (!highLightStr.isNullOrEmpty()) {
            if (!data.appLinkUrl.isNullOrEmpty()) {
                trackLinkClick()
            }
        }
    }

    private fun buildPromptText(): CharSequence {
        val builder = SpannableStringBuilder(data.prompt ?: "")
        val highLightStr = data.highlight
        // Pattern.quote makes the highlight match as literal text. Any exception while building
        // the matcher, such as one from a null highlight, leaves the prompt without spans.
        val matcher = try {
            val pattern =
                Pattern.compile(Pattern.quote(highLightStr), Pattern.CASE_INSENSITIVE)
            pattern.matcher(data.prompt ?: "")
        } catch (e: Exception) {
            null
        }
        if (matcher != null) {
            while (matcher.find()) {
                // The color is parsed again for each match, and a null, blank or unparsable
                // highlightColor falls back to colorAccent.
                val highLightColor = try {
                    Color.parseColor(data.highlightColor?.let {
                        it.ifBlank {
                            ""
                        }
                    } ?: "")
                } catch (e: Exception) {
                    ContextCompat.getColor(context, R.color.colorAccent)
                }
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Taps are ignored while ClickGuard.isWithinInterval(800) returns true. A
                        // null link reaches the router as an empty string, and tracking is
                        // reported only when a link exists.
                        if (ClickGuard.isWithinInterval(800)) {
                            return
                        }
                        if (!data.appLinkUrl.isNullOrEmpty()) {
                            trackDismiss()
                        }
                        QZDRouterSchemeParser.match2(
                            context,
                            data.appLinkUrl ?: "",
                            null
                        )
                        dismiss()
                    }

                    // Keeps the highlight color and removes the default link underline and shadow.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = highLightColor
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }
                }
                // Both spans cover the same match range, so the highlight "abc" in "Call ABC now"
                // styles and links positions 5 to 8.
                builder.setSpan(
                    ForegroundColorSpan(highLightColor),
                    matcher.start(),
                    matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    clickableSpan,
                    matcher.start(),
                    matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return builder
    }

    /**
     * Hands the number to dialPhone and then closes the dialog.
     */
    private fun onPhoneClick(tv: TextView, string: String) {
        tv.context.dialPhone(string)
        dismiss()
    }

    /**
     * 点击高亮链接时上报的埋点
     */
    private fun trackDismiss() {
        // Reported from a highlight tap with the same fields as the show event, plus an empty
        // buttonName.
        val bean = SC_EVENT_00079()
        bean.otherMsg = sensorUiInfo.actionText
        bean.moduleName = sensorUiInfo.linkUrl
        bean.buttonName = ""
        bean.pageTitle = sensorUiInfo.subtitle
        bean.pageName = sensorUiInfo.title
        bean.requirement_id = "437"
        bean.track_sign = ""
        SensorsTracker.report(bean)
    }
    /**
     * 电话号码弹窗展示的埋点事件
     */
    private fun trackShow() {
        val bean = SC_EVENT_00078()
        bean.otherMsg = sensorUiInfo.actionText
        bean.moduleName = sensorUiInfo.linkUrl
        bean.pageTitle = sensorUiInfo.subtitle
        bean.pageName = sensorUiInfo.title
        bean.requirement_id = "437"
        bean.track_sign = ""
        SensorsTracker.report(bean)
    }

    /**
     * 弹窗展示且存在高亮链接时上报的埋点
     */
    private fun trackLinkClick() {
        val bean = SC_EVENT_00078()
        bean.otherMsg = sensorUiInfo.actionText
        bean.moduleName = sensorUiInfo.linkUrl
        bean.buttonName = ""
        bean.pageTitle = sensorUiInfo.subtitle
        bean.pageName = sensorUiInfo.title
        bean.requirement_id = "437"
        bean.track_sign = ""
        SensorsTracker.report(bean)
    }
}
