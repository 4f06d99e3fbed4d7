/*
 * Binds a StandBean to one row of the standard list. initView looks up the views into lateinit
 * fields, so it has to run before update. A tap on the row hands the bound item's appUrl to
 * QZDRouterSchemeParser. update rebuilds every text on each bind: a title, two coloured tag
 * labels, and labelled rows whose grey prefix is followed by the value.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 *  标准列表 item 的 view holder
 *
 */
class GlobalStandGlobalViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<StandBean>(parent, layoutId) {
    private lateinit var tvTitle: TextView
    private lateinit var tvLabel: TextView
    private lateinit var tvLabelState: TextView
    private lateinit var tvNum: TextView
    private lateinit var tvData: TextView
    private lateinit var tvPerson: TextView
    private lateinit var tvPubData: TextView
    private lateinit var tvScopeOfApplication: TextView
    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.title)
        tvLabel = rootView.findViewById(R.id.tv_label)
        tvLabelState = rootView.findViewById(R.id.tv_label_state)
        tvNum = rootView.findViewById(R.id.tv_num)
        tvData = rootView.findViewById(R.id.tv_data)
        tvPerson = rootView.findViewById(R.id.tv_person)
        tvPubData = rootView.findViewById(R.id.tv_pub_data)
        tvScopeOfApplication = rootView.findViewById(R.id.tv_scope_of_application)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Reads mData when the tap happens, so it routes the item bound at that moment; if there
        // is no data or no appUrl, an empty string is passed.
        rootView.setOnClickListener { v: View? ->

            QZDRouterSchemeParser.match2(mContext, mData?.appUrl ?: "", null)

        }
    }

    override fun update(data: StandBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // numDes and title are joined with no separator, and nulls become empty text.
        val spanTitle = SpannableStringBuilder().apply {
            append(data.numDes ?: "")
            append(data.title ?: "")
        }
        tvTitle.text = SpannedString(spanTitle)
        // One corner radius serves both tag backgrounds.
        val corner = tvLabel.resources.getDimension(R.dimen.common_8)
        tvLabel.background = solidRoundRect(Color.parseColor("#EEF5FB"), corner)
        tvLabel.text = data.standard_type
        tvLabelState.setText(data.standard_status_new)
        // Red styling is used when the status contains "废止" anywhere or equals "责令整改"; every other
        // status, null included, gets green.
        if (data.standard_status_new?.contains("废止") == true || data.standard_status_new == "责令整改") {
            tvLabelState.setTextColor(Color.parseColor("#FF4646"))
            tvLabelState.background= solidRoundRect(Color.parseColor("#1AE24444"),corner)
        } else {
            tvLabelState.setTextColor(Color.parseColor("#49B371"))
            tvLabelState.background = solidRoundRect(Color.parseColor("#E8F7F1"),corner)
        }


        // The span covers only the prefix and is INCLUSIVE_EXCLUSIVE, so the value appended after
        // it keeps the default text colour; the same pattern repeats for the rows below.
        val spannableString = SpannableStringBuilder()
        val dataStart = spannableString.length
        spannableString.append("实施日期：")
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#AAAFB7")), dataStart, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.append(data.implementation_date ?: "")
        // SpannedString makes an immutable copy, so the builder is not shared with the view.
        tvData.text = SpannedString(spannableString)//实施日期
        val spannableStringPubData = SpannableStringBuilder()
        val pubDataStart = spannableStringPubData.length
        spannableStringPubData.append("发布日期：")
        spannableStringPubData.setSpan(
            ForegroundColorSpan(Color.parseColor("#AAAFB7")), pubDataStart, spannableStringPubData.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringPubData.append(data.pub_date ?: "")
        tvPubData.text = SpannedString(spannableStringPubData)

        val unitAndName = data.unitAndNam

        // The row is hidden when the value is null or empty, but its text is still set, so it
        // shows only the prefix if made visible again.
        tvPerson.visibility = if (unitAndName?.isNotEmpty() == true) View.VISIBLE else View.GONE

        val spannablePerson= SpannableStringBuilder()
        val personStart = spannablePerson.length
        spannablePerson.append("起草单位/个人：")
        spannablePerson.setSpan(
            ForegroundColorSpan(Color.parseColor("#AAAFB7")), personStart, spannablePerson.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannablePerson.append(unitAndName ?: "")
        tvPerson.text = SpannedString(spannablePerson)

        val applicationScope = data.applicationScope
        // Same rule as the person row: visibility depends only on whether applicationScope is
        // non-empty.
        tvScopeOfApplication.visibility = if (applicationScope?.isNotEmpty() == true) View.VISIBLE else View.GONE
        val spannableStringScopeOfApplication = SpannableStringBuilder()
        val scopeStart = spannableStringScopeOfApplication.length
        spannableStringScopeOfApplication.append("适用范围：")
        spannableStringScopeOfApplication.setSpan(
            ForegroundColorSpan(Color.parseColor("#AAAFB7")), scopeStart, spannableStringScopeOfApplication.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringScopeOfApplication.append(applicationScope ?: "")
        tvScopeOfApplication.text = SpannedString(spannableStringScopeOfApplication)

    }
}
