/*
 * Wraps any view as a RecyclerView holder, with no binding logic.
 */
package com.rallato.clientapp.me.version.version.histroy

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
