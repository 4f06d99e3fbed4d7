/*
 * Shows a guide screen on a white background: a full-width picture at the top, a short privacy
 * notice near the bottom edge and a full-width button image just above that notice. The button is
 * public so a host can attach a click handler, and the other views are private. onMeasure measures
 * all children against this view's specs, and onLayout anchors the notice to the bottom, then
 * places the button from where the notice landed.
 */
package com.rallato.clientapp.auth.personal.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 个人认证指导
 */
class PersonalAuthGuideLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, def: Int = 0) :
    CustomLayout(context, attr, def) {

    /**
     * Gap between the bottom of this view and the privacy notice, passed to the bottom-anchored
     * layout call.
     */
    private val contentTop = 52.dp

    val tvCertificateBtn: AppCompatTextView = AppCompatTextView(context).apply {
        background = ContextCompat.getDrawable(context, R.mipmap.p_certificate_btn)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            146.dp
        )
    }.addTo(this)


    private val ivBackground = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.p_certificate_bg)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 868.dp)
    }.addTo(this)

    private val tvPrivacyNotice = AppCompatTextView(context).apply {
        setTextSizePx(28.dpF)
        setTextColor(ContextCompat.getColor(context, R.color.common_424349))
        text = "我们将依法保护用户的隐私和信息安全"
    }.addTo(this)

    init {
        setBackgroundColor(Color.WHITE)
    }

    /**
     * The privacy notice is centred horizontally, contentTop above this view's bottom edge. The
     * button is placed directly above the notice.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        ivBackground.layoutWithDirection(0, 0)
        tvPrivacyNotice.layoutWithDirection(
            (measuredWidth - tvPrivacyNotice.measuredWidth) / 2,
            contentTop,
            isBottomToTop = true
        )
        // Uses the notice's final top, so the notice must be laid out first; for example, a notice
        // top of 1200 px and a button 300 px tall gives a button top of 900 px.
        tvCertificateBtn.layoutCenterHorizontal(tvPrivacyNotice.top - tvCertificateBtn.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }
}
