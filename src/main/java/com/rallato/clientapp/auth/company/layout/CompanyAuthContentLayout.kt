/*
 * Builds a company-certification form as a single custom view: a business-license upload card with
 * two hint lines, an error line and a sample link, followed by company name, credit code, legal
 * representative and region rows. Each child is created and added in its own property initializer,
 * so children are added in declaration order; onMeasure sums the stacked heights and onLayout
 * places them top to bottom with the same gaps. Edits to the three text fields, region picks and
 * picture deletion all call onContentChanged, after which callers can read getContent,
 * isContentComplete, getCreditCodeError or matchesLicense. fillAuthInfo pushes saved data back
 * into the fields.
 */
package com.rallato.clientapp.auth.company.layout

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.FragmentActivity

import com.rallato.client.identification.R
import com.rallato.client.identification.AuthFlowHelper
import com.rallato.client.identification.open.showPhotoPreview
import com.rallato.client.identification.widget.PictureSelectorView
import com.rallato.clientapp.auth.bean.BusinessLicenseModel
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.common.addUnderline
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.citypicker.bean.RegionBean
import com.rallato.clientapp.vendor.utils.setTextSizeAuto
import com.rallato.clientapp.widget.location.AddressChooseActivity

import constants.IntentKeys
import form.CompanyAuthContent
import app.analytics.route.openAssociatedCompany
import app.util4.KeyboardUtils
import app.util4.PasswordValidator
import app.util4.StringUtils

/**
 * 企业认证信息录入布局：营业执照图片上传及企业名称、信用代码、法人、所在地区的填写
 */
@SuppressLint("ViewConstructor")
class CompanyAuthContentLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, def: Int = 0) :
    CustomLayout(context, attr, def) {
    /**
     * Called after every edit of the three text fields, after a region is set and after the picture is deleted, so
     * callers can re-check isContentComplete.
     */
    var onContentChanged: () -> Unit = {}

    /**
     * Spacing shared by onMeasure and onLayout; a gap added or moved in onLayout must also be
     * added to the height sum in onMeasure, or the measured height no longer covers the last row.
     */
    private val sideMargin = dpToPx(32)
    private val largeGap = dpToPx(40)
    private val mediumGap = dpToPx(18)
    private val tinyGap = dpToPx(12)
    /**
     * inputHeight is the row height of the credit code, legal person and location rows, while
     * rowHeight is used for the company name box and the change-company icon beside it.
     */
    private val inputHeight = dpToPx(110)
    private val rowHeight = dpToPx(88)
    private val iconWidth = dpToPx(40)

    private val pictureSelector: PictureSelectorView = PictureSelectorView(context).apply {
        // Deleting the picture also hides any recognition error. errorText is declared later,
        // which works because this lambda runs only after construction has finished.
        onDeletePicture = {
            errorText.isVisible = false
            onContentChanged()
        }
        elevation = dpToPxFloat(14)
        // Plain LayoutParams, so onMeasure sizes it with measureChild and no margins; it is
        // delBtnWidth larger each way than the 533 by 318 licenseImage it covers.
        layoutParams = ViewGroup.LayoutParams(
            dpToPx(533) + delBtnWidth, dpToPx(318) + delBtnWidth
        )
    }.also { addView(it) }

    /**
     * The right margin of iconWidth + tinyGap keeps a slot free, and onLayout puts
     * changeCompanyIcon exactly there at etCompanyName.right + tinyGap. Input is capped at 50
     * characters, and every change fires onContentChanged.
     */
    val etCompanyName: ClearEditText = ClearEditText(context).apply {
        background = ContextCompat.getDrawable(context, R.drawable.shape_edit_text_unenable_bg)
        setTextSizeAuto(dpToPxFloat(32)); setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17)); setMaxLength(
            50); hint = StringUtils.getString(context, R.string.certificate_cert_input_company_name_hint_str); setPadding(
            dpToPx(24), 0, dpToPx(24), 0
        ); isSingleLine = true; layoutParams = ViewGroup.MarginLayoutParams(
            MATCH_PARENT, rowHeight
        ).apply { leftMargin = sideMargin; rightMargin = sideMargin + iconWidth + tinyGap }; addTextChangedListener(
            afterTextChanged = { onContentChanged() })
    }.also { addView(it) }

    private val uploadTipText: AppCompatTextView = AppCompatTextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.common_292A2D)); setTextSizeAuto(dpToPxFloat(36)); text = "请上传【营业执照】照片"
    }.also { addView(it) }

    private val idTipText: AppCompatTextView = AppCompatTextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.common_666)); setTextSizeAuto(dpToPxFloat(28)); text = "请保证文字清晰，以便系统自动识别证件信息"
    }.also { addView(it) }

    /**
     * White card behind the upload area at elevation 10, below licenseImage (12), pictureSelector
     * (14) and errorText (16). Only the card's 444 height enters the onMeasure sum; the views
     * drawn on it overlap it and add no height.
     */
    private val licenseCard: View = View(context).apply {
        background = ContextCompat.getDrawable(context, R.drawable.common_shape_bg_8pt_white); elevation = dpToPxFloat(10)
        layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, dpToPx(444)).apply {
            leftMargin = sideMargin; rightMargin = sideMargin
        }
    }.also { addView(it) }

    private val licenseImage: AppCompatImageView = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_business_license_default_bg); elevation = dpToPxFloat(12)
        layoutParams = ViewGroup.MarginLayoutParams(dpToPx(533), dpToPx(318))
    }.also { addView(it) }

    /**
     * Hidden until showError; placed just under licenseImage inside the card, with the highest
     * elevation so it draws over the picture selector.
     */
    private val errorText: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizeAuto(dpToPxFloat(24)); elevation = dpToPxFloat(16)
        layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = sideMargin * 2; rightMargin = sideMargin * 2
        }
        // LinkMovementMethod is what lets the clickable option span appended by showError receive
        // taps.
        gravity = Gravity.CENTER; text = "未识别到信息，请重新上传"; isVisible = false; movementMethod = LinkMovementMethod.getInstance()
    }.also { addView(it) }

    private val sampleLink: AppCompatTextView = AppCompatTextView(context).apply {
        text = "查看示例"; setTextSizeAuto(dpToPxFloat(28)); setTextColor(ContextCompat.getColor(context, R.color.common_3e59cc))
        addUnderline()
        // The preview opens only when the context is a FragmentActivity; with any other context
        // the tap does nothing.
        setOnClickListener {
            (context as? FragmentActivity)?.let { activity ->
                activity.showPhotoPreview("https://apph5.example/image/busilicence.png")
            }
        }
    }.also { addView(it) }

    private val sectionTitle: AppCompatTextView = AppCompatTextView(context).apply {
        text = "企业信息"; setTextSizeAuto(dpToPxFloat(36)); setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        setBoldText()
    }.also { addView(it) }

    private val companyNameLabel: AppCompatTextView = AppCompatTextView(context).apply {
        text = "企业名称"; setTextSizeAuto(dpToPxFloat(32)); setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
    }.also { addView(it) }

    private val changeCompanyIcon: AppCompatImageView = AppCompatImageView(context).apply {
        // Vertical padding of (rowHeight - iconWidth) / 2 on each side leaves a drawable area as
        // tall as it is wide, so FIT_CENTER draws the icon at iconWidth and centred in the row;
        // for 88 and 40 that is 24 above and 24 below.
        setImageResource(R.drawable.icon_change_company); layoutParams = ViewGroup.MarginLayoutParams(
            iconWidth, rowHeight
        ); val iconPadding = (rowHeight - iconWidth) / 2; setPadding(
            0, iconPadding, 0, iconPadding
        ); scaleType = ImageView.ScaleType.FIT_CENTER; setOnClickListener {
            context.openAssociatedCompany()
        }
    }.also { addView(it) }

    private val creditCodeLabel: AppCompatTextView = AppCompatTextView(context).apply {
        text = StringUtils.getString(context, R.string.certification_unified_credit_code); setTextSizeAuto(dpToPxFloat(32)); setTextColor(
            ContextCompat.getColor(context, R.color.common_7d7d7d)
        ); layoutParams = ViewGroup.MarginLayoutParams(WRAP_CONTENT, inputHeight); gravity =
            Gravity.CENTER_VERTICAL
    }.also { addView(it) }

    /**
     * The 18-character cap equals the length getCreditCodeError requires, so a complete code can
     * never be too long. Gravity.RIGHT, not END, is why the RTL lint warning is suppressed.
     */
    @SuppressLint("RtlHardcoded")
    private val creditCodeInput: ClearEditText = ClearEditText(context).apply {
        setTextSizeAuto(dpToPxFloat(32)); setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17)); background =
            null; setMaxLength(18); hint = StringUtils.getString(context, R.string.create_company_create_id_hint_str)
        isSingleLine = true; layoutParams = ViewGroup.MarginLayoutParams(
            MATCH_PARENT, inputHeight
        ); setPadding(0, 0, 0, 0); gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        addTextChangedListener(afterTextChanged = { onContentChanged() })
    }.also { addView(it) }

    private val legalPersonLabel: AppCompatTextView = AppCompatTextView(context).apply {
        text = StringUtils.getString(context, R.string.certificate_cert_company_legal_str); setTextSizeAuto(dpToPxFloat(32))
        setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
        layoutParams = ViewGroup.MarginLayoutParams(WRAP_CONTENT, inputHeight); gravity =
            Gravity.CENTER_VERTICAL
    }.also { addView(it) }

    /**
     * Unlike the other inputs it has no length cap, and its plain LayoutParams means onMeasure
     * measures it without margins.
     */
    private val legalPersonInput: AppCompatEditText = AppCompatEditText(context).apply {
        setTextSizeAuto(dpToPxFloat(32)); setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17)); background =
            null; hint = StringUtils.getString(context, R.string.certificate_cert_company_input_legal_hint_str)
        isSingleLine = true; setPadding(0, 0, 0, 0); layoutParams = ViewGroup.LayoutParams(
            MATCH_PARENT, inputHeight
        ); gravity = Gravity.END or Gravity.CENTER_VERTICAL
        addTextChangedListener(afterTextChanged = { onContentChanged() })
    }.also { addView(it) }

    private val locationLabel: AppCompatTextView = AppCompatTextView(context).apply {
        text = StringUtils.getString(context, R.string.certificate_cert_company_location_area_str); setTextSizeAuto(dpToPxFloat(32))
        setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
        layoutParams = ViewGroup.MarginLayoutParams(WRAP_CONTENT, inputHeight); gravity =
            Gravity.CENTER_VERTICAL
    }.also { addView(it) }

    /**
     * Stays null until setRegion runs; getContent then substitutes an empty RegionBean and
     * isContentComplete reports false.
     */
    private var selectedRegion: RegionBean? = null
    /**
     * Registered while this view is constructed, so the view must be built before its activity
     * reaches STARTED, as the activity-result API requires. It is null when the context is not a
     * ComponentActivity.
     */
    private val regionPickerLauncher = (context as? ComponentActivity)?.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK with a REGION_BEAN extra replaces the selection; a cancelled picker
            // leaves the previous region in place.
            result.data?.let { intent ->
                AuthFlowHelper.getParcelableExtraCompat(intent, IntentKeys.REGION_BEAN, RegionBean::class.java)
                    ?.let { setRegion(it) }
            }
        }
    }

    /**
     * Tapping hides the keyboard first, then opens the address picker with the current selection
     * so it can start from it.
     */
    private val regionSelectText: AppCompatTextView = AppCompatTextView(context).apply {
        hint = StringUtils.getString(context, R.string.certificate_cert_location_select_hint_str); setTextSizeAuto(dpToPxFloat(32)); setTextColor(
            ContextCompat.getColor(context, R.color.common_7d7d7d)
        ); layoutParams = ViewGroup.MarginLayoutParams(
            MATCH_PARENT, inputHeight
        ); compoundDrawablePadding = dpToPx(20); gravity = Gravity.CENTER_VERTICAL or Gravity.END; setCompoundDrawables(
            null, null, ContextCompat.getDrawable(context, R.mipmap.common_ic_right)?.apply {
                // setCompoundDrawables draws using the drawable's own bounds, so they must be set
                // here or the arrow would not show at 14 by 26.
                setBounds(
                    0, 0, dpToPx(14), dpToPx(26)
                )
            }, null
        ); setOnClickListener {
            (context as? FragmentActivity)?.let { activity ->
                KeyboardUtils.hideKeyboard(activity); AddressChooseActivity.launchWithLauncher(
                activity, regionPickerLauncher, true, selectedRegion
            )
            }
        }
    }.also { addView(it) }

    /**
     * Both dividers are laid out at x 0, so they span the full width rather than the side-margined
     * content width.
     */
    private val topDivider: View = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_e5e5e5)); layoutParams =
            ViewGroup.MarginLayoutParams(MATCH_PARENT, dpToPx(1))
    }.also { addView(it) }

    private val bottomDivider: View = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_e5e5e5)); layoutParams =
            ViewGroup.MarginLayoutParams(MATCH_PARENT, dpToPx(1))
    }.also { addView(it) }

    val ivUploadImg: PictureSelectorView
        get() = pictureSelector

    /**
     * Missing values become an empty URL string or an empty RegionBean instead of null; text
     * fields are taken untrimmed.
     */
    fun getContent(): CompanyAuthContent = CompanyAuthContent(
        pictureSelector.networkImg.orEmpty(),
        etCompanyName.text.toString(),
        legalPersonInput.text.toString(),
        creditCodeInput.text.toString(),
        selectedRegion ?: RegionBean()
    )

    /**
     * Shows the area name only, but keeps the whole bean for getContent, the picker and the id
     * checks.
     */
    private fun setRegion(region: RegionBean) {
        selectedRegion = region; regionSelectText.text = region.areaName
        onContentChanged()
    }

    /**
     * Checks run in order and the first failure wins: a trimmed length under 18 gives the first
     * tip, a code PasswordValidator rejects gives the second, and a region with a province, city
     * or area id of 0 gives the third. An empty string means no error. With no region selected the
     * safe calls compare null with 0, so the region check does not fire.
     */
    fun getCreditCodeError(): String {
        return if (creditCodeInput.text
                .toString().trim().length < 18
        ) resources.getString(R.string.create_company_create_id_tip_str) else if (!PasswordValidator.isValid(
                creditCodeInput.text.toString().trim()
            )
        ) resources.getString(R.string.create_company_create_id_tip_1_str) else if (selectedRegion?.provinceId == 0 || selectedRegion?.cityId == 0 || selectedRegion?.areaId == 0) resources.getString(
            R.string.create_company_create_id_tip_2_str
        ) else ""
    }

    fun hideErrorText() {
        errorText.isVisible = false
    }

    fun fillAuthInfo(data: CompanyAuthInfoBean?) {
        // A null bean leaves every field as it is.
        data ?: return
        val licenseUrl = data.businessLicenseUrl?.takeIf { it.isNotEmpty() }
        // A null or empty URL clears any picture instead of keeping the previous one.
        if (licenseUrl != null) pictureSelector.loadNetworkImage(licenseUrl) else pictureSelector.clearSelection()
        // Each setText fires the text listener, so onContentChanged runs several times while this
        // fills in the form.
        etCompanyName.setText(data.companyName)
        creditCodeInput.setText(data.unifiedCreditCode)
        legalPersonInput.setText(data.legalRepresentative)
        errorText.isVisible = false
        // Missing province, city or county codes fall back to "0" and then become id 0, which is
        // the value getCreditCodeError reports as an unset region. A code that is not a decimal
        // integer makes toInt throw NumberFormatException.
        setRegion(RegionBean().apply {
            name = data.getAddressStr()
            provinceId = StringUtils.orDefault(data.provinceCode, "0").toInt()
            provinceName = data.provinceName
            cityId = StringUtils.orDefault(data.cityCode, "0").toInt()
            cityName = data.cityName
            areaId = StringUtils.orDefault(data.countyCode, "0").toInt()
            areaName = data.countyName
        })
    }

    /**
     * The message is drawn in red. When option is not empty, a space and a blue clickable option
     * are appended, and tapping the option runs optionAction; an empty option shows the message
     * alone.
     */
    fun showError(errorMsg: String, option: String = "", optionAction: () -> Unit = {}) {
        errorText.isVisible = true
        errorText.text = buildSpannedString {
            color("#E36560".toColorInt()) { append(errorMsg) }
            option.takeIf { it.isNotEmpty() }?.let {
                append(" ")
                appendClickable(it, "#427AFF".toColorInt()) { optionAction.invoke() }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Gone children are not measured; their old measured height still enters the sum
            // below.
            if (child.isGone) continue
            // Children with MarginLayoutParams are measured with their margins deducted from the
            // available width; others get the full parent spec.
            if (child.layoutParams is ViewGroup.MarginLayoutParams) measureChildWithMargins(
                child, widthMeasureSpec, 0, heightMeasureSpec, 0
            ) else measureChild(child, widthMeasureSpec, heightMeasureSpec)
        }
        // The height is the vertical stack that onLayout builds: the same gaps appear here,
        // largeGap twice, tinyGap, sideMargin twice and mediumGap twice, only in another order.
        // Views placed beside a label or drawn over the card are left out because they share that
        // height.
        setMeasuredDimension(
            widthMeasureSpec.makeExactSpec(), uploadTipText.measuredHeight + largeGap +
                    idTipText.measuredHeight + tinyGap + licenseCard.measuredHeight + largeGap +
                    sampleLink.measuredHeight + sideMargin + sectionTitle.measuredHeight + sideMargin +
                    companyNameLabel.measuredHeight + mediumGap + etCompanyName.measuredHeight + mediumGap +
                    creditCodeLabel.measuredHeight + topDivider.measuredHeight +
                    legalPersonLabel.measuredHeight + bottomDivider.measuredHeight + locationLabel.measuredHeight
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The upload image and the picture selector are both centred on the card, so the selector,
        // being delBtnWidth larger, reaches delBtnWidth / 2 past the image on every side.
        uploadTipText.layoutWithDirection(sideMargin, largeGap); idTipText.layoutWithDirection(
            sideMargin, uploadTipText.bottom + tinyGap
        ); licenseCard.layoutWithDirection(
            sideMargin, idTipText.bottom + largeGap
        ); licenseImage.layoutWithDirection(
            licenseCard.left + (licenseCard.measuredWidth - licenseImage.measuredWidth) / 2,
            licenseCard.top + (licenseCard.measuredHeight - licenseImage.measuredHeight) / 2
        ); pictureSelector.layoutWithDirection(
            licenseCard.left + (licenseCard.measuredWidth - pictureSelector.measuredWidth) / 2,
            licenseCard.top + (licenseCard.measuredHeight - pictureSelector.measuredHeight) / 2
        ); errorText.layoutCenterHorizontal(licenseImage.bottom + tinyGap); sampleLink.layoutCenterHorizontal(
            licenseCard.bottom + sideMargin
        )
        // Each input shares the top of its label, so the label's height alone sets the row, and
        // each divider sits directly under the row above it.
        sectionTitle.layoutWithDirection(
            sideMargin, sampleLink.bottom + sideMargin
        ); companyNameLabel.layoutWithDirection(
            sideMargin, sectionTitle.bottom + mediumGap
        ); etCompanyName.layoutWithDirection(
            sideMargin, companyNameLabel.bottom + mediumGap
        ); changeCompanyIcon.layoutWithDirection(
            etCompanyName.right + tinyGap, companyNameLabel.bottom + mediumGap
        ); creditCodeLabel.layoutWithDirection(
            sideMargin, etCompanyName.bottom
        ); creditCodeInput.layoutWithDirection(
            sideMargin, etCompanyName.bottom, true
        ); topDivider.layoutWithDirection(
            0, creditCodeLabel.bottom
        ); legalPersonLabel.layoutWithDirection(
            sideMargin, topDivider.bottom
        ); legalPersonInput.layoutWithDirection(
            sideMargin, topDivider.bottom, true
        ); bottomDivider.layoutWithDirection(
            0, legalPersonLabel.bottom
        ); locationLabel.layoutWithDirection(
            sideMargin, bottomDivider.bottom
        ); regionSelectText.layoutWithDirection(
            sideMargin, bottomDivider.bottom, true
        )
    }

    /**
     * Exact, untrimmed, case-sensitive comparison of all three fields against the recognised
     * license data; any extra space makes it false.
     */
    fun matchesLicense(bean: BusinessLicenseModel): Boolean = bean.regNum == creditCodeInput.text.toString() && bean.person == legalPersonInput.text.toString() && bean.name == etCompanyName.text.toString()

    /**
     * Requires an uploaded network image, non-empty text in all three fields and a selected
     * region; the region ids and the code format are not checked here but by getCreditCodeError.
     */
    fun isContentComplete(): Boolean = pictureSelector.networkImg != null && !creditCodeInput.text.isNullOrEmpty() && !legalPersonInput.text.isNullOrEmpty() && !etCompanyName.text.isNullOrEmpty() && selectedRegion != null

}
