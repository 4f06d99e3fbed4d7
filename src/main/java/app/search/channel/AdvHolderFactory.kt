/*
 * Lazily builds, once, the holder metadata for Adv items. The holder wraps an AdvImageView that is
 * full width and wraps its height, made in code while the layout id passed is 0; advDelegate reads
 * the lazy value.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.Adv
import com.rallato.clientapp.container.global.home.channel.bean.AdvViewHolder
import com.rallato.clientapp.container.global.home.channel.view.AdvImageView
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

private val holderDelegate = lazy {
    // The creator ignores the type argument.
    HolderMetaData(Adv::class.java, 0, creator = { parent, type ->
        AdvViewHolder(parent, AdvImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        })
    })
}

internal val advDelegate: HolderMetaData<Adv, AdvViewHolder> get() = holderDelegate.value
