/*
 * View holder for loading rows; it adds nothing to BaseViewHolder and passes the parent and layout
 * resource straight through.
 */
package com.rallato.clientapp.me.content

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

@StabilityInferred(parameters = 1)
class LoadingItemHolder(
    parent: ViewGroup,
    layoutRes: Int
) : BaseViewHolder<String>(parent, layoutRes)
