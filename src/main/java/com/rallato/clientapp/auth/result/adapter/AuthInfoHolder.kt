/*
 * Binds a ResultItem into a reused TextView in one of two styles chosen by isHeader. Header rows
 * get their own colour, size and margins and show label and value joined as plain text. Plain rows
 * restore the margin captured at construction and colour label and value with separate spans. Each
 * branch writes margins and text size itself, so a holder can switch between styles without
 * carrying settings over.
 */
package com.rallato.clientapp.auth.result.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import resultui.ResultItem
import com.rallato.client.identification.R
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.vendor.utils.setTextSizeCompat

internal class AuthInfoHolder(view: TextView) : SimpleHolder<ResultItem, TextView>(view) {
    /**
     * Read once, before any header bind can change it, so plain rows can put it back; with the
     * params AuthInfoAdapter creates, this is 0.
     */
    private val plainBottomMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    @SuppressLint("SetTextI18n")
    override fun onBind(data: ResultItem, payloads: List<Any>?) {
        if (data.isHeader) {
            view.setTextColor(ContextCompat.getColor(view.context, R.color.common_0a0a17))
            view.setTextSizeCompat(view.resources.getDimenSize(R.dimen.common_40))
            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = view.resources.getDimenPixelOffset(R.dimen.common_32)
                bottomMargin = view.resources.getDimenPixelOffset(R.dimen.common_20)
            }.also { view.layoutParams = it }
            view.text = "${data.label}${data.value}"
            return
        }
        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Holders are reused between header and plain rows, so this branch sets the margins
            // and text size again.
            topMargin = view.resources.getDimenPixelOffset(R.dimen.common_12)
            bottomMargin = plainBottomMargin
        }.also { view.layoutParams = it }
        view.setTextSizeCompat(view.resources.getDimenSize(R.dimen.common_28))
        val spannableString = SpannableStringBuilder()
        var foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#63656A"))
        // Each span covers only the text just appended: label "Name: " gives [0,6) and value "Ann"
        // then gives [6,9).
        var start = spannableString.length
        spannableString.append(data.label)
        spannableString.setSpan(foregroundColorSpan, start, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#0a0a17"))
        start = spannableString.length
        spannableString.append(data.value)
        spannableString.setSpan(foregroundColorSpan, start, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // SpannedString takes an immutable copy, so the builder is not shared with the view.
        view.text = SpannedString(spannableString)
    }
}
