/*
 * Binds a province row: the index letter goes to setLetter and the name to the inner text view; a
 * tap on the text disables it, reports the bound province and refreshes the adapter.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region.holder

import com.rallato.clientapp.container.global.home.channel.filter.region.view.ProvinceView
import app.region.model.Province
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ProvinceItemHolder(protected val provinceView: ProvinceView) :
    ItemHolder<ProvinceView, Province>(provinceView) {

    override fun setClickListener(listener: (Province) -> Unit) {
        provinceView.textView.setOnClickListener { originView ->
            provinceView.textView.isEnabled = false
            listener.invoke(data)
            bindingAdapter?.notifyDataSetChanged()

            SensorsDataAutoTrackHelper.trackViewOnClick(originView)
        }
    }

    override fun setEnabled2(enable: Boolean) {
        provinceView.textView.isEnabled = enable
    }

    override fun onBindData(data: Province) {
        // A null letter hides the letter column, while the name keeps its indent.
        provinceView.setLetter(data.letter)
        provinceView.textView.text = data.displayName
    }
}
