/*
 * Shows company details as a list mixing text rows and image rows, chosen per item by its
 * viewType: 0 builds a TextHolder and any other value an ImageHolder. Text rows render a label
 * followed by the value, or by a fixed placeholder in its own colour when the value is null or
 * empty. Image rows load the value as an image, or show a fixed drawable background when it is
 * null, and forward every click to the one listener the adapter holds. Callers fill items directly
 * and must notify the adapter themselves.
 */
package com.rallato.clientapp.auth.result.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util4.ImageLoader
import com.bumptech.glide.Glide
import model.BusinessEnterpriseItem
import com.rallato.client.identification.R
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.vendor.utils.setTextSizeCompat

internal class CompanyInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Does nothing by default; handed to each ImageHolder at bind time.
     */
    private var onImageClick: () -> Unit = {}

    /**
     * Public and mutable; the adapter sends no change events when it is edited, so callers must
     * call a notify method after changing it.
     */
    val items = mutableListOf<BusinessEnterpriseItem>()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    fun setImageClickListener(value: () -> Unit) {
        onImageClick = value
        // Bound holders keep the lambda they were given, so every row is rebound to pick up the
        // new one.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The casts hold because onCreateViewHolder applies the same viewType test, so a
            // holder always matches its item.
            0 -> (holder as TextHolder).bindText(items[position])
            else -> (holder as ImageHolder).bindImage(items[position], onImageClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> TextHolder(TextView(parent.context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            })

            else -> ImageHolder(ImageView(parent.context).apply {
                // Fixed size from dimension resources rather than MATCH_PARENT, so the image row
                // does not take the list's width.
                layoutParams = ViewGroup.MarginLayoutParams(
                    resources.getDimenPixelOffset(R.dimen.common_500),
                    resources.getDimenPixelOffset(R.dimen.common_280)
                )
            })
        }
    }

    class TextHolder(view: TextView) : RecyclerView.ViewHolder(view) {
        fun bindText(data: BusinessEnterpriseItem) {
            val tvTitle = itemView as TextView
            (tvTitle.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Only the top margin is set; the other margins keep whatever the params already
                // hold.
                topMargin = itemView.resources.getDimenPixelOffset(R.dimen.common_12)
            }.also { tvTitle.layoutParams = it }
            tvTitle.setTextSizeCompat(
                itemView.resources.getDimenSize(R.dimen.common_28)
            )
            val spannableString = SpannableStringBuilder()
            var foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#7D7D7D"))
            var start = spannableString.length
            spannableString.append(data.label)
            spannableString.setSpan(
                foregroundColorSpan,
                start,
                spannableString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Null and empty are treated alike: label "A" with value "" shows "A" followed by the
            // placeholder.
            if (data.value.isNullOrEmpty()) {
                // 待补充
                foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#E36560"))
                start = spannableString.length
                spannableString.append("待补充")
                spannableString.setSpan(
                    foregroundColorSpan,
                    start,
                    spannableString.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            } else {
                foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#0a0a17"))
                start = spannableString.length
                spannableString.append(data.value)
                spannableString.setSpan(
                    foregroundColorSpan,
                    start,
                    spannableString.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            tvTitle.text = SpannedString(spannableString)
        }
    }

    class ImageHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        fun bindImage(data: BusinessEnterpriseItem, onImageClick: () -> Unit) {
            val imgTitle = itemView as ImageView
            (imgTitle.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = itemView.resources.getDimenPixelOffset(R.dimen.common_12)
            }.also { imgTitle.layoutParams = it }
            imgTitle.setPadding(
                0,
                itemView.resources.getDimenPixelOffset(R.dimen.common_10),
                0,
                itemView.resources.getDimenPixelOffset(R.dimen.common_10)
            )

            // Only null counts as missing here; an empty string still goes to ImageLoader, unlike
            // TextHolder's isNullOrEmpty test.
            data.value?.let {
                imgTitle.setBackgroundColor(
                    ContextCompat.getColor(
                        imgTitle.context,
                        R.color.common_f5f5f5
                    )
                )
                ImageLoader.loadImage(itemView.context, it, imgTitle)
            } ?: run {
                // Cancels a load still pending from an earlier bind and drops its picture.
                Glide.with(itemView.context).clear(imgTitle)
                imgTitle.setImageDrawable(null)
                // Replacing the background also removes the colour set by the image branch on a
                // recycled view.
                imgTitle.background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.icon_business_license_lack_bg
                )
            }
            // Set on every bind, rows without an image included, replacing the listener from a
            // previous bind.
            imgTitle.setOnClickListener {
                onImageClick()
            }
        }
    }
}
