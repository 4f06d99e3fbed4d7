/*
 * Binds one share channel to a text view and draws its icon above the title. Icons load through
 * Glide into one reusable CustomTarget sized from a dimension resource. When a load finishes, the
 * target replaces the top compound drawable. When a load is cleared, it puts back a transparent
 * placeholder of the same size. This keeps the row height fixed while icons load or are recycled.
 */
package com.rallato.clientapp.dialog

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.util4.StringUtils

class ShareItemViewHolder(view: AppCompatTextView) : SimpleHolder<ShareChannelItem, AppCompatTextView>(view) {

    private val iconSize = resources.getDimenPixelOffset(R.dimen.common_108)

    /**
     * One target per holder means that starting a new load into it for a recycled row makes Glide
     * clear the previous request on that target.
     */
    private val iconTarget = object : CustomTarget<Drawable>(iconSize, iconSize) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // setCompoundDrawables draws with the drawable's own bounds. Without this call, the
            // bounds would stay empty and the icon would not be drawn.
            resource.setBounds(0, 0, iconSize, iconSize)
            view.setCompoundDrawables(null, resource, null, null)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            view.setCompoundDrawables(null, placeholderDrawable, null, null)
        }
    }

    /**
     * The callbacks above use this only after construction, and it is initialised before the init
     * block below runs.
     */
    private val placeholderDrawable = solidCornersRect(Color.TRANSPARENT).apply {
        setBounds(0, 0, iconSize, iconSize)
    }

    init {
        view.setCompoundDrawables(null, placeholderDrawable, null, null)
    }

    override fun onBind(data: ShareChannelItem, payloads: List<Any>?) {

        // Falls back to the bundled icon only when no remote icon is set
        if (data.itemIcon == null || Glide.with(view).load(data.itemIcon!!).into(iconTarget) == null) {
            if (data.localIconResId != null) Glide.with(view).load(data.localIconResId!!).into(iconTarget)
        }

        // itemTitle is passed with localTitle, or an empty string when localTitle is null, as the
        // default.
        view.text = StringUtils.orDefault(data.itemTitle, data.localTitle ?: "")
    }
}
