/*
 * Builds a company-binding form in code and positions every child by hand in onLayout. The form
 * holds a title, a company field backed by a search popup, a name field, a proof image picker over
 * a placeholder, and a privilege comparison view. Typing in the company field forgets the chosen
 * RegisterCompanyListModel and hides the error and auth hint. Picks from the popup and
 * fillFromAuth write the text under the settingCompanyName guard, so the chosen model is kept.
 * validate decides whether the form can pass, getBindCompanyInputContentBean snapshots it, and
 * showError and hideStatus drive the upload status line under the image.
 */
package com.rallato.clientapp.bind.layout

import android.content.Context
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.inSpans
import androidx.core.view.forEach
import androidx.core.widget.addTextChangedListener
import com.rallato.client.identification.R
import com.rallato.client.identification.widget.PictureSelectorView
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.bind.compare.view.BindPrivilegeCompareView
import com.rallato.clientapp.common.BoldTextSpan
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel
import com.rallato.clientapp.common.company.CompanySearchWindow
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.adjustTextSize
import com.rallato.clientapp.vendor.utils.setVisible
import company.bind.BindCompanyInputContent
import app.debug.UrlConfig
import app.analytics.route.openWebView
import unnamed.Router
import app.util4.KeyboardUtils
import app.util4.StringUtils

class BindCompanyInputContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * Left edge shared by the title, both labels and the proof label (through title.left), and the
     * side margins of compareView.
     */
    private val horizontalMargin = dpToPx(32)

    /**
     * Adds the label to this layout as a side effect. Labels are 80 high like the inputs, so a
     * label and an input laid out at the same top form one row. When required is true, a colored
     * asterisk follows the key.
     */
    private fun createLabel(key: String, required: Boolean = true): AppCompatTextView {
        return AppCompatTextView(context).apply {
            adjustTextSize(dpToPxFloat(28))
            setTextColor("#292A2D".toColorInt())
            text = buildSpannedString {
                append(key)
                if (required) {
                    color(ContextCompat.getColor(context, R.color.color_E36560)) {
                        append("*")
                    }
                }
            }
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(80))
            this@BindCompanyInputContentLayout.addView(this)
        }
    }

    /**
     * The input is also attached on creation. Its margins live in MarginLayoutParams, so onMeasure
     * takes the measureChildWithMargins path and the MATCH_PARENT width shrinks by both margins.
     * Text is single-line and capped at 50 characters.
     */
    private fun createInput(hint: String): ClearEditText {
        return  ClearEditText(context).apply {
            setBackgroundColor("#F3F5F8".toColorInt())
            this.hint = hint
            gravity = Gravity.CENTER_VERTICAL
            setTextColor("#292A2D".toColorInt())
            setHintTextColor("#A8B0BC".toColorInt())
            adjustTextSize(dpToPxFloat(28))
            setPadding(dpToPx(20), 0, dpToPx(20), 0)
            isSingleLine = true
            setMaxLength(50)
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(80)).apply {
                leftMargin = dpToPx(179)
                rightMargin = dpToPx(32)
            }.let {
                layoutParams = it
                this@BindCompanyInputContentLayout.addView(this)
            }
        }
    }

    /**
     * Holds the company picked from the popup or built by fillFromAuth. It becomes null after any
     * user edit of the company text.
     */
    private var company: RegisterCompanyListModel? = null

    // Set while the company name is written from code, so the text watcher keeps the selected company
    private var settingCompanyName = false

    /**
     * Reads the current name text, company text, held company (possibly null) and the selector's
     * network image into one bean, without checking them.
     */
    fun getBindCompanyInputContentBean(): BindCompanyInputContent {
        return BindCompanyInputContent(
            StringUtils.str(nameInput),
            StringUtils.str(companyInput),
            company,
            imageSelector.networkImg
        )
    }

    /**
     * Same instance as imageSelector, exposed for callers outside this class.
     */
    val ivUploadImg: PictureSelectorView
        get() = imageSelector

    /**
     * Picking a result fills the company field, then hides the soft keyboard using the popup as
     * the view.
     */
    val searchWindow = CompanySearchWindow(context).apply {
        setItemClickListener {
            applyCompanyInfo(it)
            KeyboardUtils.hideKeyboardFromView(this)
        }
    }

    /**
     * The text watcher fires synchronously inside setText. Without the guard, resetCompanyState
     * would null the company that was just assigned.
     */
    private fun setCompanyName(name: String) {
        settingCompanyName = true
        companyInput.setText(name)
        settingCompanyName = false
    }

    private fun applyCompanyInfo(companyInfo: RegisterCompanyListModel) {
        company = companyInfo
        setCompanyName(companyInfo.companyName)
        companyInput.setSelection(companyInput.length()) //光标置尾
        // Shown only when the picked company's hasAuthentication equals 6, and hidden when
        // companyAuth is null.
        authHint.setVisible(companyInfo.companyAuth?.hasAuthentication == 6)
        searchWindow.hide()
    }

    /**
     * Runs on every change of the company text. For code-driven writes it returns early; otherwise
     * it treats the text as free input: it forgets the picked company, hides the error and auth
     * hint, and calls anchorTo on the popup with the company field.
     */
    private fun resetCompanyState() {
        if (settingCompanyName) return
        company = null
        companyError.setVisible(false)
        authHint.setVisible(false)
        searchWindow.anchorTo(companyInput)
    }

    private val titleTop = dpToPx(48)
    private val title = AppCompatTextView(context).apply {
        text = "完善信息，免费升级60+权益"
        setBoldText()
        adjustTextSize(dpToPxFloat(32))
        setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))
        ContextCompat.getDrawable(context, R.drawable.icon_bind_company_edit)?.apply {
            setBounds(0, 0, dpToPx(34), dpToPx(34))
        }.let {
            setCompoundDrawables(it, null, null, null)
        }
        compoundDrawablePadding = dpToPx(10)
        addView(this)
    }

    private val titleGap = dpToPx(28)
    private val companyLabel = createLabel("所在企业")
    private val companyInput = createInput("请输入您所在企业全称").apply {
        // This listener and the name one touch views declared further down. They only run on text
        // changes after construction, when those fields are already set.
        addTextChangedListener(afterTextChanged = {
            resetCompanyState()
        })
    }

    private val nameInputGap = dpToPx(12)
    private val nameLabelGap = dpToPx(40)
    private val nameLabel = createLabel("您的姓名", false)
    private val nameInput = createInput("请输入您的姓名").apply {
        addTextChangedListener(afterTextChanged = {
            nameError.setVisible(false)
        })
    }

    private val nameError = AppCompatTextView(context).apply {
        adjustTextSize(dpToPxFloat(24))
        setTextColor("#EF524D".toColorInt())

        visibility = View.INVISIBLE

        addView(this)
    }
    private val labelInputGap = dpToPx(18)
    private val companyError = AppCompatTextView(context).apply {
        // Reuses the input's hint as the error message, so companyInput must be declared above
        // this field.
        text = companyInput.hint
        adjustTextSize(dpToPxFloat(24))
        setTextColor("#EF524D".toColorInt())
        visibility = View.INVISIBLE
        addView(this)
    }

    private val authHint = AppCompatTextView(context).apply {
        setTextColor("#292A2D".toColorInt())
        text = buildSpannedString {
            append("企业已认证，直接")
            color("#427AFF".toColorInt()) {
                append("申请加入")
            }
        }
        adjustTextSize(dpToPxFloat(24))
        visibility = View.INVISIBLE
        // Passes an empty companyId when no company or auth data is held, together with whatever
        // text the company field shows.
        setOnClickListener {
            Router.navigate(
                Uri.parse("qzd://app/login/showApplyJoinCompanyDialog"),
                context,
                "companyId" to (company?.companyAuth?.companyId ?: ""),
                "companyName" to companyInput.text.toString()
            )
        }
        addView(this)
    }
    private val proofTopGap = dpToPx(60)
    private val proofLabel = AppCompatTextView(context).apply {
        text = buildSpannedString {
            inSpans(BoldTextSpan()) {
                append("证明材料")
            }
        }
        adjustTextSize(dpToPxFloat(32))
        setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))
        ContextCompat.getDrawable(context, R.drawable.icon_bind_company_upload)?.apply {
            setBounds(0, 0, dpToPx(34), dpToPx(34))
        }.let {
            setCompoundDrawables(it, null, null, null)
        }
        compoundDrawablePadding = dpToPx(10)
        addView(this)
    }
    private val imageMargin = dpToPx(76)
    private val exampleLink = AppCompatTextView(context).apply {
        adjustTextSize(dpToPxFloat(24))
        setTextColor(ContextCompat.getColor(context, R.color.common_3981f4))
        text = "查看示例"
        setOnClickListener {
            context.openWebView(UrlConfig.getAppWebBaseUrl("release") + "activity/bindEnterprises-example")
        }
        addView(this)
    }
    private val exampleGap = dpToPx(24)
    private val defaultImage = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_bind_company_image_default_bg)
        scaleType = ImageView.ScaleType.FIT_XY
        ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(286)).apply {
            leftMargin = imageMargin
            rightMargin = imageMargin
            layoutParams = this
        }
        addView(this)
    }
    /**
     * Added after defaultImage, so it is drawn on top of the placeholder.
     */
    private val imageSelector = PictureSelectorView(context).apply {
        // Enlarged by delBtnWidth on both axes and pulled outward by half of it on each side. For
        // example, delBtnWidth 40 gives margins of imageMargin - 20 and a height of dpToPx(286) +
        // 40. With the top 20 above the placeholder (see onLayout), it extends 20 past the
        // placeholder on every edge.
        ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(286) + delBtnWidth).apply {
            leftMargin = imageMargin - delBtnWidth / 2
            rightMargin = imageMargin - delBtnWidth / 2
            layoutParams = this
        }
        this@BindCompanyInputContentLayout.addView(this)
    }
    private val statusGap = dpToPx(12)
    /**
     * Starts GONE, so onMeasure skips it until showError reveals it. LinkMovementMethod lets the
     * clickable re-upload span receive taps.
     */
    private val statusText = AppCompatTextView(context).apply {
        adjustTextSize(dpToPxFloat(24))
        setTextColor("#A8B0BC".toColorInt())
        text = "未识别"
        visibility = View.GONE
        movementMethod = LinkMovementMethod.getInstance()
        addView(this)
    }

    fun hideStatus() {
        statusText.visibility = View.GONE
    }
    private val compareGap = dpToPx(76)
    val compareView = BindPrivilegeCompareView(context).apply {
        ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).let {
            it.leftMargin = horizontalMargin
            it.rightMargin = horizontalMargin
            layoutParams = it
        }
        this@BindCompanyInputContentLayout.addView(this)
    }

    /**
     * Builds a model with null text fields turned into empty strings, stores it, and writes the
     * name under the guard so it is kept. Proof images are loaded only when proveImgs is non-null
     * and not empty.
     */
    fun fillFromAuth(authInfo: CompanyAuthInfoBean) {
        val company = RegisterCompanyListModel().apply {
            keyNo = authInfo.creditCode ?: ""
            companyLogo = authInfo.companyLogo ?: ""
            shortName = authInfo.companyShortName ?: ""
            companyName = authInfo.companyName
        }
        this.company = company
        setCompanyName(authInfo.companyName)
        authInfo.proveImgs?.takeIf { it.isNotEmpty() }?.let {
            imageSelector.loadNetworkImage(it)
        }
    }

    /**
     * Shows the colored message, a space, then a clickable re-upload span that reopens the image
     * selector. errorColor defaults to the same grey as the input hints.
     */
    fun showError(error: String, @ColorInt errorColor: Int = "#A8B0BC".toColorInt()) {
        statusText.visibility = View.VISIBLE
        statusText.text = buildSpannedString {
            color(errorColor) {
                append(error)
            }
            append(" ")
            appendClickable("重新上传", "#427AFF".toColorInt()) {
                imageSelector.openSelector()
            }
        }
    }

    /**
     * Passes only when the held company has a non-blank eid and the company text is not blank.
     * With no company or a blank eid, the text is cleared under the guard and the popup hidden, so
     * the blank check then fails. For example, typed text with company null becomes "",
     * companyError appears, and false is returned.
     */
    fun validate(): Boolean {
        if (company?.eid.isNullOrBlank()) {
            setCompanyName("")
            searchWindow.hide()
        }
        if (StringUtils.str(companyInput).isBlank()) {
            companyError.visibility = View.VISIBLE
            return false
        }
        return true
    }

    /**
     * Children marked GONE are not measured, so their old measured sizes are left as they were.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        forEach {
            if (it.visibility != View.GONE) {
                if (it.layoutParams is ViewGroup.MarginLayoutParams) {
                    measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
                } else {
                    measureChild(it, widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
        // Height is a fixed vertical chain that mirrors onLayout. Each label stands for its row
        // because its input shares the top and height. The errors, auth hint, status text and the
        // oversized selector sit inside these gaps and add nothing. The incoming height spec is
        // ignored, so inside a scroll view the form always takes this full height.
        val height = titleTop +
            title.measuredHeight +
            titleGap +
            nameLabel.measuredHeight +
            nameLabelGap +
            companyLabel.measuredHeight +
            proofTopGap +
            proofLabel.measuredHeight +
            exampleGap +
            defaultImage.measuredHeight +
            compareGap +
            compareView.measuredHeight
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        title.layout(horizontalMargin, titleTop)
        companyLabel.layout(title.left, title.bottom + titleGap)
        companyInput.layout(companyLabel.right + labelInputGap, companyLabel.top)
        // Puts the company error and the auth hint on the same top below the company input, offset
        // by half of what titleGap leaves after the error's height. The hint is right-aligned to
        // the input.
        val errorOffset = companyInput.bottom + (titleGap - companyError.measuredHeight) / 2
        companyError.layout(companyInput.left, errorOffset)
        authHint.layout(companyInput.right - authHint.measuredWidth, errorOffset)
        nameLabel.layout(companyLabel.left, companyLabel.bottom + nameLabelGap)
        nameInput.layout(companyInput.left, nameLabel.top)
        nameError.layout(nameInput.left, nameInput.bottom + nameInputGap)
        proofLabel.layout(title.left, nameInput.bottom + proofTopGap)
        exampleLink.layout(
            imageMargin,
            proofLabel.bottom - exampleLink.measuredHeight,
            true
        )
        defaultImage.layoutWithMargin(proofLabel.bottom + exampleGap)
        // Starts half a delete button above the placeholder to match the enlarged params set on
        // the selector.
        imageSelector.layoutWithMargin(defaultImage.top - imageSelector.delBtnWidth / 2)
        statusText.layoutWithMargin(defaultImage.bottom + statusGap)
        // statusText uses the upper part of the compareGap band, statusGap below the placeholder.
        compareView.layoutWithMargin(defaultImage.bottom + compareGap)
    }
}
