/*
 * Lazily builds one shared HolderMetaData binding ButtomItem to ButtomItemViewHolder, and hands it
 * out through getDelegate.
 */
package app.share

import android.view.ViewGroup
import com.rallato.clientapp.widget.webview.bean.ButtomItem
import com.rallato.clientapp.widget.webview.viewholder.ButtomItemViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Gives the lazy property's getter a JVM name other than getDelegate, which the public function
 * below uses.
 */
@get:JvmName("delegateValue")
private val delegate by lazy(::createDelegate)

private fun createDelegate() =
    HolderMetaData(ButtomItem::class.java, 0, ::createViewHolder)

private fun createViewHolder(group: ViewGroup, i: Int) = ButtomItemViewHolder(group)

fun getDelegate() = delegate
