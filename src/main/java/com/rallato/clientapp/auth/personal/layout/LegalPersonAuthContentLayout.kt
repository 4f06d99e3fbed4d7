/*
 * Builds in code a form for identifying a legal person: a certificate-type row, an upload hint
 * bar, a raised card holding a placeholder picture with a picture selector over it, then name and
 * ID-number input rows separated by dividers. Every child is created as a property and added while
 * the view is constructed. onMeasure sums the stacked heights, and onLayout stacks the children
 * top to bottom with the same margin gaps. Callers read and fill the form through isInputEmpty,
 * getCardInfo, setCardInfo and setCertificateType, and listen to edits through
 * afterTextChangedAction.
 */
package com.rallato.clientapp.auth.personal.layout

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.client.identification.widget.PictureSelectorView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 法人身份认证内容
 */
@SuppressLint("ViewConstructor")
class LegalPersonAuthContentLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, def: Int = 0) :
    CustomLayout(context, attr, def) {

    /**
     * Horizontal inset for labels, inputs and the upload card, and also the vertical gap above and
     * below the card; onMeasure adds it twice for those two gaps.
     */
    private val margin = 32.dp

    /**
     * Shared height of the type, name and ID-number rows, so each label and the value or input on
     * its row line up exactly.
     */
    private val rowHeight = 100.dp

    /**
     * 文本变化回调
     */
    var afterTextChangedAction: ((Editable?) -> Unit)? = null

    /**
     * 证件类型
     */
    private val tvTypeLabel = AppCompatTextView(context).apply {
        text = "证件类型"
        setTextSizePx(32.dpF)
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            rowHeight
        )
        gravity = Gravity.CENTER_VERTICAL
    }.addTo(this)

    /**
     * Public so the host can react to taps on this row; its text is compared in setCertificateType
     * to decide whether the form must be reset. The arrow drawable gets explicit bounds because
     * setCompoundDrawables uses the bounds already set on the drawable and does not size it.
     */
    val tvCertificateType: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(32.dpF)
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        val drawable = ContextCompat.getDrawable(context, R.mipmap.common_icon_right)
        drawable?.setBounds(0, 0, 21.dp, 36.dp)
        setCompoundDrawables(null, null, drawable, null)
        text = "身份证"
        compoundDrawablePadding = 10.dp
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
    }.addTo(this)

    private val tvUploadHint = AppCompatTextView(context).apply {
        text = "上传证件"
        setTextSizePx(24.dpF)
        setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_f5f5f5))
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60.dp)
        gravity = Gravity.CENTER_VERTICAL
        setPadding(32.dp, 0, 0, 0)
    }.addTo(this)


    /**
     * A text view with no text, used only as the white rounded card behind the upload picture. Its
     * MarginLayoutParams make onMeasure use measureChildWithMargins, so its width is the parent
     * width minus margin on both sides.
     */
    private val uploadContainer = AppCompatTextView(context).apply {
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 334.dp)
        params.marginStart = margin
        params.marginEnd = margin
        layoutParams = params
        background = ContextCompat.getDrawable(context, R.drawable.common_shape_bg_8pt_white)
        elevation = 10.dpF
    }.addTo(this)

    private val ivUploadBg = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(470.dp, 280.dp)
        setImageResource(R.drawable.icon_id_card_upload_default_bg)
        bringToFront()
        // Elevation 12 sits above the card's 10 and below the selector's 14, so the card's shadow
        // stays under the placeholder and the selector draws over both.
        elevation = 12.dpF
    }.addTo(this)

    /**
     * Sized delBtnWidth larger than the placeholder in each direction; since both are centred on
     * the card, the selector reaches half of delBtnWidth past the placeholder on every side.
     */
    val ivUploadImg = PictureSelectorView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            470.dp + this.delBtnWidth,
            280.dp + this.delBtnWidth
        )
        bringToFront()
        elevation = 14.dpF
    }.addTo(this)

    private val tvNameLabel = AppCompatTextView(context).apply {
        text = "姓名"
        setTextSizePx(32.dpF)
        setTextColor(ContextCompat.getColor(context, R.color.common_222))
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight)
        gravity = Gravity.CENTER_VERTICAL
    }.addTo(this)

    /**
     * Both edit texts report to the same afterTextChangedAction, so the callback gets only the
     * changed Editable and cannot tell which field it came from; programmatic changes made in
     * setCardInfo and setCertificateType fire it too.
     */
    private val etName = ClearEditText(context).apply {
        this.setBackground(null)
        this.setSingleLine(true)
        this.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        setMaxLength(10)
        compoundDrawablePadding = 20.dp
        setTextSizePx(32.dpF)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
        setTextColor(ContextCompat.getColor(context, R.color.common_222))
        hint = "自动识别"
        setPadding(0, 0, 0, 0)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                afterTextChangedAction?.invoke(s)
            }

        })
    }.addTo(this)


    private val tvIdNumberLabel = AppCompatTextView(context).apply {
        text = "证件号"
        setTextSizePx(32.dpF)
        setTextColor(ContextCompat.getColor(context, R.color.common_222))
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight)
        gravity = Gravity.CENTER_VERTICAL
    }.addTo(this)

    private val etIdNumber = ClearEditText(context).apply {
        setBackground(null)
        setSingleLine(true)
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        setMaxLength(18)
        compoundDrawablePadding = 20.dp
        setTextSizePx(32.dpF)
        setPadding(0, 0, 0, 0)
        setTextColor(ContextCompat.getColor(context, R.color.common_222))
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
        hint = "自动识别"
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                afterTextChangedAction?.invoke(s)
            }

        })
    }.addTo(this)

    private val dividerTop = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1.dp)
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_e5e5e5))
    }.addTo(this)

    private val dividerBottom = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1.dp)
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_e5e5e5))
    }.addTo(this)

    /**
     * Each position is computed from siblings already placed in this pass, so the order of these
     * calls matters: every row reads the bottom of the view placed before it.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        tvTypeLabel.layoutWithDirection(margin, 0)
        // Same row and inset as the label, but placed with isRightToLeft so the type text and its
        // arrow sit opposite the label.
        tvCertificateType.layoutWithDirection(margin, 0, isRightToLeft = true)
        tvUploadHint.layoutWithDirection(0, tvTypeLabel.bottom)
        uploadContainer.layoutWithDirection(margin, tvUploadHint.bottom + margin)
        // Centred on the card by adding half the size difference to the card's edge; for example,
        // a card 200 px wider than the picture puts the picture 100 px in from the card's left.
        ivUploadBg.layoutWithDirection(
            uploadContainer.left + (uploadContainer.measuredWidth - ivUploadBg.measuredWidth) / 2,
            uploadContainer.top + (uploadContainer.measuredHeight - ivUploadBg.measuredHeight) / 2
        )

        ivUploadImg.layoutWithDirection(
            uploadContainer.left + (uploadContainer.measuredWidth - ivUploadImg.measuredWidth) / 2,
            uploadContainer.top + (uploadContainer.measuredHeight - ivUploadImg.measuredHeight) / 2
        )

        // This margin and the one above the card are the 2 * margin that onMeasure counts.
        tvNameLabel.layoutWithDirection(margin, uploadContainer.bottom + margin)
        etName.layoutWithDirection(margin, uploadContainer.bottom + margin, isRightToLeft = true)
        dividerTop.layoutWithDirection(0, tvNameLabel.bottom)
        tvIdNumberLabel.layoutWithDirection(margin, dividerTop.bottom)
        etIdNumber.layoutWithDirection(margin, dividerTop.bottom, isRightToLeft = true)
        dividerBottom.layoutWithDirection(0, tvIdNumberLabel.bottom)
    }

    /**
     * Every visible child is measured against this view's own specs; margin-aware measuring
     * applies only to children with MarginLayoutParams, which here is the upload card.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = this.childCount
        for (i in 0 until size) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (child.layoutParams is MarginLayoutParams) {
                this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            } else {
                this.measureChild(child, widthMeasureSpec, heightMeasureSpec)
            }
        }
        // The height is the sum of the stacked rows, not the spec's height: rowHeight + 60.dp +
        // 334.dp + 2 * margin + rowHeight + 1.dp + rowHeight + 1.dp with the sizes set above. The
        // first row is counted through tvCertificateType, and each label shares its row with an
        // input, so the inputs are not added again.
        val height = tvCertificateType.measuredHeight +
                tvUploadHint.measuredHeight +
                uploadContainer.measuredHeight +
                2 * margin +
                tvNameLabel.measuredHeight +
                dividerTop.measuredHeight +
                tvIdNumberLabel.measuredHeight +
                dividerBottom.measuredHeight
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), height)
    }

    /**
     * 证件图片或输入框是否为空
     */
    fun isInputEmpty(): Boolean {
        // True when any of the three is missing: the selector's networkImg is null or empty, or
        // either field has no text. Text made only of spaces counts as filled.
        return ivUploadImg.networkImg.isNullOrEmpty() || etName.text.isNullOrEmpty() || etIdNumber.text.isNullOrEmpty()
    }

    fun getCardInfo(): Pair<String, String> {
        // Returns name to ID number exactly as they stand in the fields, without trimming.
        return etName.text.toString() to etIdNumber.text.toString()
    }

    /**
     * Written only through setCardInfo and never read inside this layout; callers read it back
     * after the fields are filled.
     */
    var errorType: Int? = null
        private set

    /**
     * Each setText fires the shared text callback, so afterTextChangedAction runs once per field,
     * after errorType has already been updated.
     */
    fun setCardInfo(name: String?, idNumber: String?, errorType: Int?) {
        this.errorType = errorType
        etName.setText(name)
        etIdNumber.setText(idNumber)
    }

    fun setCertificateType(type: String) {
        // Choosing the type already shown does nothing. A different type clears both fields and
        // the picture selection, so data entered for one type does not carry over. Clearing a
        // field that holds text fires the text callback before the new type is shown.
        if (type != tvCertificateType.text) {
            etName.text?.clear()
            etIdNumber.text?.clear()
            tvCertificateType.text = type
            ivUploadImg.clearSelection()
        }
    }
}
