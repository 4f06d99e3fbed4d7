/*
 * Shows one research report row in the search results. initView looks up every child view once and
 * styles the cover frame. update then fills those views from a GlobalSearchReportItemBean each
 * time an item is bound. Each optional field sets its text and also toggles its view, and the
 * company link either sets or clears its underline and listener, so a row bound again keeps no
 * state from its previous item. Subclasses can reach the protected views, such as the cancel
 * button that starts hidden and the divider line.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.util4.CropMode
import app.util4.ImageLoader
import com.rallato.clientapp.common.addUnderline
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.removeUnderline
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.openWebView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

@StabilityInferred(parameters = 0)
open class ReportItemHolder(viewGroup: ViewGroup, layoutId: Int) : BaseViewHolder<GlobalSearchReportItemBean>(viewGroup, layoutId) {

    companion object {
        /**
         * Opens the organization URL in a web view from the holder's context. The second argument
         * is always an empty string here.
         */
        private fun onCompanyClick(holder: ReportItemHolder, company: String, view: View) {
            holder.mContext.openWebView(company, "")
        }
    }

    private lateinit var picLabelImageView: ImageView

    private lateinit var reportImageView: ImageView

    private lateinit var titleTextView: TextView

    protected lateinit var industryNameTextView: TextView

    protected lateinit var reportTypeTextView: TextView

    private lateinit var companyTextView: TextView

    private lateinit var timeTextView: TextView

    private lateinit var pageTextView: TextView

    protected lateinit var cancelButton: TextView

    protected lateinit var lineView: View

    protected lateinit var summaryTextView: TextView

    @SuppressLint("SetTextI18n")
    override fun update(data: GlobalSearchReportItemBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        val icon = data.source_url_picture
        ImageLoader.loadImage(mContext, icon, picLabelImageView)

        // A cover URL loads center-cropped with common_12 rounding, and bg_report_default is
        // passed for both trailing drawable arguments. With no URL, that default drawable is
        // loaded itself with the same crop and rounding, and 0 is passed for those arguments.
        if (!data.first_page_jpg_url.isNullOrEmpty()) {
            ImageLoader.loadImageWithOptions(
                mContext,
                reportImageView,
                data.first_page_jpg_url,
                CropMode.CENTERCROP,
                R.dimen.common_12,
                R.drawable.bg_report_default,
                R.drawable.bg_report_default
            )
        } else {
            ImageLoader.loadResourceWithOptions(
                mContext,
                reportImageView,
                R.drawable.bg_report_default,
                CropMode.CENTERCROP,
                R.dimen.common_12,
                0,
                0
            )
        }

        titleTextView.text = data.titleSpan
        industryNameTextView.text = data.industry_algo ?: ""
        // A null or blank industry hides the label, e.g. " " is set as text but leaves the view
        // hidden.
        industryNameTextView.isVisible = data.industry_algo?.isNotBlank() == true

        if (data.report_type.isNullOrEmpty()) {
            reportTypeTextView.isVisible = false
        } else {
            reportTypeTextView.isVisible = true
            reportTypeTextView.text = data.report_type
            (reportTypeTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // This reads the visibility set just above, so industry must be bound before
                // report type. With the industry label gone, the report type sits flush left;
                // otherwise it keeps a common_12 gap.
                leftMargin = if (industryNameTextView.isGone) 0 else reportTypeTextView.resources.getDimenPixelOffset(R.dimen.common_12)
            }
        }

        companyTextView.text = data.sourceSpan
        // Visibility follows source_institution, while the text comes from sourceSpan.
        companyTextView.isVisible = !data.source_institution.isNullOrEmpty()
        // An empty URL counts as none, so the company name is then neither underlined nor
        // clickable.
        val url = data.org_name_abbreviatio_url?.let {
            if (it.isNotEmpty()) it else null
        }
        if (url != null) {
            companyTextView.addUnderline()
            companyTextView.setOnClickListener { onCompanyClick(this, url, it) }
        } else {
            // Clearing the underline and listener matters when this holder was last bound to an
            // item that had a link.
            companyTextView.removeUnderline()
            companyTextView.setOnClickListener(null)
        }

        // The date gets a middle-dot separator prefix and is hidden when null or empty.
        timeTextView.text = "・${data.publish_date ?: ""}"
        timeTextView.isVisible = !data.publish_date.isNullOrEmpty()

        if (data.page_num.isNullOrEmpty()) {
            pageTextView.isVisible = false
        } else {
            pageTextView.isVisible = true
            // For page_num "12" this shows "・12页".
            pageTextView.text = "・${data.page_num}页"
        }

        if (data.summary.isNullOrEmpty()) {
            summaryTextView.isVisible = false
        } else {
            summaryTextView.isVisible = true
            // A gray "摘要：" label is followed by summarySpan with its own spans kept. SpannedString
            // freezes the result before it is set.
            val text = SpannableStringBuilder().apply {
                append(
                    "摘要：", ForegroundColorSpan(Color.parseColor("#A8B0BC")),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                append(data.summarySpan)
            }
            summaryTextView.text = SpannedString(text)
        }
    }

    override fun initView(rootView: View) {
        picLabelImageView = rootView.findViewById(R.id.search_report_pic_label_iv)
        reportImageView = rootView.findViewById(R.id.search_report_pic_iv)
        titleTextView = rootView.findViewById(R.id.search_report_title_tv)
        industryNameTextView = rootView.findViewById(R.id.search_report_industry_name_tv)
        reportTypeTextView = rootView.findViewById(R.id.search_report_type_tv)
        companyTextView = rootView.findViewById(R.id.search_report_company_tv)
        timeTextView = rootView.findViewById(R.id.search_report_time_tv)
        pageTextView = rootView.findViewById(R.id.search_report_page_tv)
        cancelButton = rootView.findViewById(R.id.btn_cancel)
        cancelButton.isVisible = false
        lineView = rootView.findViewById(R.id.view_line)
        summaryTextView = rootView.findViewById(R.id.summary_tv)

        val resource = mContext.resources

        // Cover frame uses #E9ECF3 for fill and stroke, common_1 in pixels as stroke width, and
        // common_12 as corner radius.
        reportImageView.background = strokeFilledRoundRect(
            Color.parseColor("#E9ECF3"),
            resource.getDimensionPixelOffset(R.dimen.common_1),
            Color.parseColor("#E9ECF3"),
            resource.getDimension(R.dimen.common_12)
        )
    }
}
