/*
 * Lays out the company-confirmation screen in code. A fixed-height title sits at the top, and a
 * list of detail rows fills the height left over. The two action buttons share the bottom edge,
 * with the agreement checkbox above them and the floating button above that. onMeasure gives each
 * button half the width left after the margins and gives the list what the other children leave.
 * onLayout places the buttons first because the checkbox and the floating button take their
 * positions from them. bindCompanyInfo refills the list adapter.
 */
package com.rallato.clientapp.auth.result.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.result.adapter.CompanyInfoAdapter
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.SlideFloatingServiceButton
import com.rallato.clientapp.vendor.utils.setTextSizeCompat
import model.BusinessEnterpriseItem

/**
 * 确认企业信息 (CheckCompanyInfoFragment): the certified company's details as rows with the
 * licence image, the agreement box, and the two buttons: update the certification information,
 * or confirm and go on to signing. Laid out like CertCompanyHomeLayout.
 */
class ConfirmCompanyInfoLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    /**
     * The side margin is used left of the list, left of each button and right of the last button,
     * so three of them are taken from the width.
     */
    private val sideMargin = 32.dpToPx()
    /**
     * bottomMargin is the buttons' vertical offset, and onMeasure subtracts it twice from the list
     * height.
     */
    private val bottomMargin = 40.dpToPx()

    private val tvTitle = AppCompatTextView(context).apply {
        text = resources.getString(R.string.certification_company_info_str)
        gravity = Gravity.CENTER_VERTICAL
        setTextSizeCompat(34.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        // The title is always 100 dp tall and takes the full width.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100.dpToPx())
    }.also { addView(it) }

    internal val companyInfoAdapter = CompanyInfoAdapter()

    private val rvCompanyInfo = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = companyInfoAdapter
    }.also { addView(it) }

    // 协议勾选
    val cbUserPurchaseAgreement = AppCompatCheckBox(context).apply {
        text = resources.getString(R.string.personal_info_empower_str)
        setTextSizeCompat(26.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_575757))
    }.also { addView(it) }

    // 修改认证信息
    val tvUpdateBtn = AppCompatTextView(context).apply {
        text = resources.getString(R.string.company_auth_result_tip_9_str)
        gravity = Gravity.CENTER
        setTextSizeCompat(32.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_427AFF))
        background = ContextCompat.getDrawable(context, R.drawable.common_shape_bg_8pt_3e59cc_stroke_2pt)
    }.also { addView(it) }

    // 确认签署
    val tvApproveBtn = AppCompatTextView(context).apply {
        text = resources.getString(R.string.ele_sign_auth_tip_11_str)
        gravity = Gravity.CENTER
        setTextSizeCompat(32.dpToPxFloat())
        setTextColor(Color.WHITE)
        background = ContextCompat.getDrawable(context, R.drawable.common_rectangle_3e59cc_round_8pt_bg)
    }.also { addView(it) }

    // 浮标
    val floatingBtn = SlideFloatingServiceButton(context).apply {
        // The floating button starts hidden but is still measured and placed.
        setShowFloatBtn(false)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }.also { addView(it) }

    /** The rows for [companyInfo]: name, credit code, legal person, region, then the licence. */
    fun bindCompanyInfo(companyInfo: CompanyAuthInfoBean) {
        // Null parts are skipped and the rest are joined with no separator. For example, "A", null
        // and "C" give "AC", and three nulls give "".
        val region = listOfNotNull(companyInfo.provinceName, companyInfo.cityName, companyInfo.countyName)
            .joinToString("")
        // The old rows are cleared first, so binding again replaces the list instead of adding to
        // it.
        companyInfoAdapter.items.clear()
        companyInfoAdapter.items.addAll(
            listOf(
                BusinessEnterpriseItem(resources.getString(R.string.auth_result_tip_2_str) + "：", companyInfo.companyName),
                BusinessEnterpriseItem(resources.getString(R.string.certification_unified_credit_code) + "：", companyInfo.unifiedCreditCode),
                BusinessEnterpriseItem(resources.getString(R.string.certificate_cert_company_legal_str) + "：", companyInfo.legalRepresentative),
                BusinessEnterpriseItem(resources.getString(R.string.certificate_cert_company_location_area_str) + "：", region),
                BusinessEnterpriseItem("", companyInfo.businessLicenseUrl, 1),
            )
        )
        // The whole list is redrawn, because every row may have changed.
        companyInfoAdapter.notifyDataSetChanged()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = widthMeasureSpec.getMeasureSize()
        // For example, a width of 1000 and a sideMargin of 40 give each button (1000 - 120) / 2 =
        // 440.
        val buttonWidth = ((width - sideMargin * 3) / 2).makeExactSpec()
        val buttonHeight = 88.dpToPx().makeExactSpec()
        // The title, checkbox and floating button are measured against the parent's own specs.
        measureChild(tvTitle, widthMeasureSpec, heightMeasureSpec)
        measureChild(cbUserPurchaseAgreement, widthMeasureSpec, heightMeasureSpec)
        measureChild(floatingBtn, widthMeasureSpec, heightMeasureSpec)
        tvUpdateBtn.measure(buttonWidth, buttonHeight)
        tvApproveBtn.measure(buttonWidth, buttonHeight)
        // For example, height 2000, title 200, checkbox 60, button 176 and bottomMargin 80 leave
        // 2000 - 200 - 60 - 176 - 160 = 1404 for the list.
        val listHeight = heightMeasureSpec.getMeasureSize() - tvTitle.measuredHeight -
            cbUserPurchaseAgreement.measuredHeight - tvApproveBtn.measuredHeight - bottomMargin * 2
        // coerceAtLeast(0) gives the list zero height on a screen too short for the rest, instead
        // of a negative size.
        rvCompanyInfo.measure((width - sideMargin * 2).makeExactSpec(), listHeight.coerceAtLeast(0).makeExactSpec())
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        tvTitle.layoutWithDirection(sideMargin, 0)
        // The list starts directly under the title.
        rvCompanyInfo.layoutWithDirection(sideMargin, tvTitle.bottom)
        // The buttons must be placed before the checkbox and the floating button, whose tops are
        // computed from tvApproveBtn.top.
        tvUpdateBtn.layoutWithDirection(sideMargin, bottomMargin, false, true)
        // The approve button starts one side margin to the right of the update button.
        tvApproveBtn.layoutWithDirection(tvUpdateBtn.right + sideMargin, bottomMargin, false, true)
        // The checkbox's top is set so that its bottom ends 16 dp above the buttons.
        cbUserPurchaseAgreement.layoutWithDirection(sideMargin, tvApproveBtn.top - cbUserPurchaseAgreement.measuredHeight - 16.dpToPx())
        // The floating button sits directly on top of the checkbox, with x offset 0 and the
        // direction flag set.
        floatingBtn.layoutWithDirection(0, cbUserPurchaseAgreement.top - floatingBtn.measuredHeight, true)
    }
}
