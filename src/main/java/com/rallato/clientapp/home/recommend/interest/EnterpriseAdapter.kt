/*
 * Feeds a list of Enterprise items into RecyclerView cards. Each holder gets a new
 * EnterpriseLayout plus the adapter's single text-avatar renderer and single Glide options, so
 * every card shares them. Binding passes per-position callbacks that forward to the two listener
 * properties. isAllConcerned lets callers check the follow state of the whole list.
 */
package com.rallato.clientapp.home.recommend.interest

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.home.R

class EnterpriseAdapter(
  private val context: Context
) : RecyclerView.Adapter<EnterpriseViewHolder>() {
  private val letterAvatar = TextAvatarRenderer(
    context = context,
    radius = context.resources.getDimension(R.dimen.common_10)
  )
  /**
   * White rounded shapes show while loading, on failure and for a null model. The image is fitted
   * inside the view and then corner-rounded, and DATA keeps only the fetched source on disk.
   */
  private val requestOptions = RequestOptions().placeholder(
    solidRoundRect(
      color = Color.WHITE,
      radius = context.resources.getDimension(R.dimen.common_10)
    )
  ).error(
    solidRoundRect(
      color = Color.WHITE,
      radius = context.resources.getDimension(R.dimen.common_10)
    )
  ).fallback(
    solidRoundRect(
      color = Color.WHITE,
      radius = context.resources.getDimension(R.dimen.common_10)
    )
  ).transform(
    CenterInside(),
    RoundedCorners(
      context.resources.getDimensionPixelSize(
        R.dimen.common_10
      )
    )
  ).diskCacheStrategy(DiskCacheStrategy.DATA)


  private var enterprises = mutableListOf<Enterprise>()
  /**
   * The getter returns the live list, so edits made through it send no notification; only
   * assigning a list triggers a full refresh.
   */
  var data: MutableList<Enterprise>
    get() = enterprises
    @SuppressLint("NotifyDataSetChanged")
    set(value) {
      enterprises = value
      notifyDataSetChanged()
    }
  var itemClickListener: ((item: Enterprise, index: Int) -> Unit)? = null
  var attentionClickListener: ((item: Enterprise, index: Int) -> Unit)? = null
  override fun getItemCount() = enterprises.size

  @Override
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnterpriseViewHolder {
    val layout = EnterpriseLayout(parent.context)
    return EnterpriseViewHolder(layout, letterAvatar, requestOptions)
  }

  @Override
  override fun onBindViewHolder(holder: EnterpriseViewHolder, position: Int) {
    // The callbacks read enterprises[position] when clicked, so they report whichever item sits at
    // the bound index at that moment.
    holder.bind(enterprises[position], {
      itemClickListener?.invoke(enterprises[position], position)
    }, {
      attentionClickListener?.invoke(enterprises[position], position)
    })
  }

  /**
   * Returns false at the first item whose isConcern is 0; any other value counts as followed, and
   * an empty list returns true.
   */
  fun isAllConcerned(): Boolean {
    enterprises.forEach {
      if (0 == it.isConcern) {
        return false
      }
    }
    return true
  }
}
