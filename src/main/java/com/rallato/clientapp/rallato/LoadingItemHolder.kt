/*
 * Holder whose data type is String. It adds nothing to BaseViewHolder.
 */
package com.rallato.clientapp.rallato

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class LoadingItemHolder(parent: ViewGroup, layoutId: Int): BaseViewHolder<String>(parent, layoutId)
