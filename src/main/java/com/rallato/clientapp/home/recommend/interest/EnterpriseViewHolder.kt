/*
 * Fills one EnterpriseLayout from an Enterprise. The logo comes from Glide, or from the shared
 * letter-avatar renderer when there is no logo URL. The title and follow button receive the click
 * listeners handed in by the adapter, and the button's look follows isConcern.
 */
package com.rallato.clientapp.home.recommend.interest

import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.home.R

class EnterpriseViewHolder(
  private val layout: EnterpriseLayout,
  private val portrait: TextAvatarRenderer,
  private val requestOptions: RequestOptions
) : RecyclerView.ViewHolder(
  layout
) {
  fun bind(
    data: Enterprise,
    itemClickListener: View.OnClickListener,
    attentionClickListener: View.OnClickListener
  ) {
    layout.run {
      if (data.companyLogo.isNullOrEmpty()) {
        val letterName = if (data.companyShortName.isNullOrEmpty()) {
          data.company_name
        } else {
          data.companyShortName
        }
        // Clearing first cancels any Glide load left from an earlier binding of this recycled
        // view; that load could otherwise replace the avatar when it finishes.
        Glide.with(iv).clear(iv)
        iv.setImageBitmap(portrait.createAvatarBitmap(letterName ?: ""))
      } else {
        Glide.with(iv).load(data.companyLogo).apply(requestOptions).into(iv)
      }
      title.text = data.company_name
      title.setOnClickListener(itemClickListener)
      setLabel(label, data.label)
      content.text = data.dynamicTitle
      // Both branches set text, colour and background, so nothing from a previously bound item
      // carries over to the button.
      btnAttention.run {
        if (0 == data.isConcern) {
          text = "添加关注"
          background =
            strokeFilledRoundRect(
              strokeColor = Color.parseColor(
                "#0067FF"
              ),
              strokeWidth = resources.getDimensionPixelOffset(R.dimen.common_1),
              fillColor = Color.WHITE,
              radius = resources.getDimension(R.dimen.common_10)
            )
          setTextColor(Color.parseColor("#0067FF"))
        } else {
          background = null
          text = "已关注"
          setTextColor(Color.parseColor("#A8B0BC"))
        }
        setOnClickListener(attentionClickListener)
      }
    }
  }

  /**
   * Only null hides the label; an empty string keeps it visible with just its padding and
   * background.
   */
  private fun setLabel(textView: AppCompatTextView, label: String?) {
    textView.run {
      if (label != null) {
        visibility = View.VISIBLE
        text = label
      } else {
        visibility = View.GONE
      }
    }
  }
}
