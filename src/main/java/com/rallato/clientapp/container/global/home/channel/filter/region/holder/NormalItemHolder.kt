/*
 * Binds a plain region item's display name into a text view and, on tap, disables that view,
 * reports the bound item, then asks the adapter to redraw every row.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region.holder

import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.region.model.RegionItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NormalItemHolder(private val textView: AppCompatTextView) : ItemHolder<TextView, RegionItem>(textView) {

    override fun setClickListener(listener: (RegionItem) -> Unit) {
        textView.setOnClickListener { originView ->
            textView.isEnabled = false
            listener.invoke(data)
            // bindingAdapter is null once the holder is detached, so the refresh is skipped then.
            bindingAdapter?.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(originView)
        }
    }

    override fun setEnabled2(enable: Boolean) {
        textView.isEnabled = enable
    }

    override fun onBindData(data: RegionItem) {
        textView.text = data.displayName
    }
}
