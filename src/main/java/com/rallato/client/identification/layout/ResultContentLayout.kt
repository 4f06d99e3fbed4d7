/*
 * Shows a verification result as a vertical stack, each child horizontally centered: a status
 * icon, the company name, an optional tip, an optional contact line, a card-style list of
 * authorization items, a link for changing company info and a QR view. bindUiBean copies a
 * ResultUiState into these children and refills the list adapter. It sets the visibility of the
 * tip and contact lines. The update link's visibility is left to the owner, which is why that
 * field and the QR view are public. onMeasure adds up the heights and gaps in the same order that
 * onLayout stacks the children, so both must skip the same hidden rows.
 */
package com.rallato.client.identification.layout

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util4.ImageLoader
import resultui.ResultItem
import resultui.ResultUiState
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.result.adapter.AuthInfoAdapter
import com.rallato.clientapp.auth.widget.QrCodeLoadView
import com.rallato.clientapp.common.LoginSessionHelper
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.vendor.utils.setVisible

/**
 * Children are placed at explicit top coordinates in onLayout, not in the order init adds them.
 * Each *TopMargin field is the gap above its own child.
 */
class ResultContentLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0    ) : CustomLayout(context, attr, def) {
    private val ivStatusIcon: AppCompatImageView
    private val imageTopMargin = 40.dpToPx()

    private val tvCompanyName: AppCompatTextView
    private val titleTopMargin = 67.dpToPx()

    private val tvTip: AppCompatTextView
    private val tipTopMargin = 13.dpToPx()

    private val tvContact: AppCompatTextView

    /**
     * Gap above the contact line, measured from the tip, or from the company name when the tip is
     * hidden.
     */
    private val contactTopMargin = 6.dpToPx()

    private val rvAuthInfo: RecyclerView
    /**
     * Gap above the list, measured from whichever of name, tip or contact was placed last.
     */
    private val listTopMargin = 64.dpToPx()

    val tvUpdateCompanyInfo: AppCompatTextView
    private val updateLinkTopMargin = 32.dpToPx()

    val viewQr: QrCodeLoadView
    private val qrTopMargin = 60.dpToPx()
    /**
     * Counted only in the measured height, below the QR view; no child is placed in this space.
     */
    private val bottomPadding = 60.dpToPx()

    /**
     * Used as the side margins of the tip and the list, and as the list's left and bottom padding.
     */
    private val horizontalMargin = 32.dpToPx()


    private val authInfoAdapter: AuthInfoAdapter = AuthInfoAdapter()

    init {
        
        // Inside apply, this refers to the new QR view, so the layout's addView has to be named
        // explicitly.
        viewQr =
            QrCodeLoadView(context)
                .apply { this@ResultContentLayout.addView(this) }
        
        AppCompatTextView(context).apply {
            setTextSizePx(28.dpToPxFloat())
            setTextColor(ContextCompat.getColor(context, R.color.common_b3b3b3))
            text = "企业信息不对？重新修改"
            // A text view has no addView, so this call goes to the enclosing layout, with the new
            // text view as the child.
            addView(this)
        }.also {
            tvUpdateCompanyInfo = it
        }

        AppCompatImageView(context).apply {
            // The fixed 152dp square gives the icon the same measured height whether or not the
            // image has loaded.
            layoutParams = ViewGroup.LayoutParams(152.dpToPx(), 152.dpToPx())
            addView(this)
        }.also {
            ivStatusIcon = it
        }

        AppCompatTextView(context).apply {
            setTextSizePx(36.dpToPxFloat())
            setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
            setBoldText()
            addView(this)
        }.also {
            tvCompanyName = it
        }

        AppCompatTextView(context).apply {
            setTextSizePx(28.dpToPxFloat())
            setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
            this.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

            // MarginLayoutParams is required because onMeasure measures this view with
            // measureChildWithMargins, which casts the params to that type. Full width minus 32dp
            // on each side lets the centered text wrap inside the margins.
            layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
                .apply {
                    leftMargin = horizontalMargin
                    rightMargin = horizontalMargin
                }
            addView(this)
            
        }.also {
            tvTip = it
        }

        AppCompatTextView(context).apply {
            setTextSizePx(28.dpToPxFloat())
            setTextColor(ContextCompat.getColor(context, R.color.common_999))

            val spanBuilder = SpannableStringBuilder()
            spanBuilder.append("如有问题请致电")
            // The clickable part carries the same number that its click handler passes to the dial
            // helper.
            spanBuilder.appendClickable("4000-123-456", ContextCompat.getColor(context, R.color.common_427AFF)) {
                LoginSessionHelper.openLoginOrDial(context, "4000-123-456")
            }

            text = SpannedString(spanBuilder)
            // Without LinkMovementMethod, taps on the clickable span would not reach its handler.
            movementMethod = LinkMovementMethod.getInstance()
            addView(this)
        }.also {
            tvContact = it
        }

        RecyclerView(context).apply {
            background = ContextCompat.getDrawable(context, R.drawable.common_shape_bg_8pt_white)
            adapter = authInfoAdapter
            // Padding is set on the left and bottom only, so rows start 32dp in from the card edge
            // and end flush with its right side.
            setPadding(horizontalMargin, 0, 0, horizontalMargin)
            layoutManager = LinearLayoutManager(context)
            elevation = 10.dpToPxFloat()
            layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
                .apply {
                    leftMargin = horizontalMargin
                    rightMargin = horizontalMargin
                }
            // RecyclerView is itself a ViewGroup, so a plain addView here would try to add the
            // list to itself. The qualifier targets this layout.
            this@ResultContentLayout.addView(this)
        }.also {
            rvAuthInfo = it
        }
    }
    
    /**
     * The items are copied into the adapter's own list, and notifyDataSetChanged then rebinds
     * every row, with no diffing.
     */
    private fun updateAuthInfo(authInfo: MutableList<ResultItem>) {
        // The adapter's existing data is cleared before the new items are added, so binding twice
        // shows the list once.
        authInfoAdapter.items.clear()
        authInfoAdapter.items.addAll(authInfo)
        authInfoAdapter.notifyDataSetChanged()
    }

    /**
     * The tip and contact visibility set here is read by the next onMeasure and onLayout.
     */
    fun bindUiBean(uiBean: ResultUiState) {
        ImageLoader.loadResourceAllCache(context, uiBean.imageUrl(), ivStatusIcon)
        tvCompanyName.text = uiBean.companyName()
        tvTip.text = uiBean.tip()
        tvContact.setVisible(uiBean.showContact())
        tvTip.setVisible(uiBean.showTip())
        updateAuthInfo(uiBean.authInfoList())
    }
    
    /**
     * Every child is measured against this view's own specs, and the list and tip have their side
     * margins subtracted. Example with tip, contact and link all hidden: h = 152dp + 40dp + name +
     * 67dp + list + 64dp + qr + 60dp + 60dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(ivStatusIcon, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvCompanyName, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(tvTip, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChild(tvContact, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvUpdateCompanyInfo, widthMeasureSpec, heightMeasureSpec)
        measureChild(viewQr, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(rvAuthInfo, widthMeasureSpec, 0, heightMeasureSpec, 0)
        
        // Total height is the sum of each child's measured height plus the top gap above it, in
        // the same order onLayout stacks them. Hidden tip, contact and update link rows add
        // nothing. The QR view is always counted.
        var h = ivStatusIcon.measuredHeight + imageTopMargin +
                tvCompanyName.measuredHeight + titleTopMargin +
                (if (tvTip.visibility == View.VISIBLE) {
                    tvTip.measuredHeight + tipTopMargin
                } else 0) +
                (if (tvContact.visibility == View.VISIBLE) {
                    tvContact.measuredHeight + contactTopMargin
                } else 0) +
                rvAuthInfo.measuredHeight + listTopMargin +
                (if (tvUpdateCompanyInfo.visibility == View.VISIBLE) {
                    tvUpdateCompanyInfo.measuredHeight + updateLinkTopMargin
                } else 0)
        
        h += viewQr.measuredHeight + qrTopMargin + bottomPadding
        
        // The width follows the spec, while the height comes only from the sum above and ignores
        // heightMeasureSpec.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), h)
    }

    /**
     * Child coordinates are relative to this view, so the icon's top is imageTopMargin below its
     * top edge. Each later child's top is the bottom of the view in below plus that child's gap.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutCenterHorizontal(ivStatusIcon, imageTopMargin)
        layoutCenterHorizontal(tvCompanyName, ivStatusIcon.bottom + titleTopMargin)
        
        var below: View = tvCompanyName

        if (tvTip.visibility == VISIBLE) {
            layoutCenterHorizontal(tvTip, below.bottom + tipTopMargin)
            below = tvTip
        }
        if (tvContact.visibility == VISIBLE) {
            layoutCenterHorizontal(tvContact, below.bottom + contactTopMargin)
            below = tvContact
        }

        layoutCenterHorizontal(rvAuthInfo, below.bottom + listTopMargin)
        below = rvAuthInfo

        // The link is positioned even when hidden, and the branch below decides whether its bottom
        // counts toward the QR position.
        layoutCenterHorizontal(tvUpdateCompanyInfo, below.bottom + updateLinkTopMargin)
        below = tvUpdateCompanyInfo

        if (tvUpdateCompanyInfo.visibility == VISIBLE) {
            layoutCenterHorizontal(viewQr, below.bottom + qrTopMargin)
        } else {
            // With the update link hidden, the QR view sits qrTopMargin below the list, matching
            // the measured height.
            layoutCenterHorizontal(viewQr, rvAuthInfo.bottom + qrTopMargin)
        }

    }
}
