/*
 * Lays out ToolAppBean entries as tiles whose width is fixed by the constructor. The inner
 * ViewHolder binds each entry's name and logo and hides tiles that have no logo. A tap passes a
 * fast-click guard and a blank-name check, then writes a business source onto the bean. If the
 * bean needs login, the tap goes through the login check first. It then records an analytics event
 * and opens the bean's target through the router scheme parser.
 */
package com.rallato.clientapp.me.mvvm.adapter

import app.config.LoginProvider
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.Glide
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.databinding.ItemMeHomeToolBinding
import com.rallato.clientapp.me.mvvm.bean.ToolAppBean
import com.rallato.clientapp.me.mvvm.holder.MeHomeHolder
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import app.view.getLayoutInflater
import app.util4.ClickGuard

@StabilityInferred(parameters = 1)
internal class MeHomeCommonToolAdapter(private val itemWidth: Int): MeHomeBaseAdapter<ToolAppBean, MeHomeCommonToolAdapter.ViewHolder>() {

    /** The holder refills this list on every bind. */
    override val items: MutableList<ToolAppBean> = mutableListOf()

    override fun onBindViewHolder(holder: MeHomeHolder<*, ToolAppBean>, position: Int) {
        holder.update(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMeHomeToolBinding.inflate(parent.getLayoutInflater(), parent, false)
        // Every tile's root width is forced to itemWidth in pixels, replacing the width from the
        // layout.
        binding.root.updateLayoutParams {
            width = itemWidth
        }
        return ViewHolder(binding)
    }

    inner class ViewHolder(binding: ItemMeHomeToolBinding) : MeHomeHolder<ItemMeHomeToolBinding, ToolAppBean>(binding) {

        init {
            // The listener is set once per holder and reads currentData when the tap happens, so
            // it acts on whichever item was bound last.
            binding.root.setOnClickListener {
                if (ClickGuard.isFastClick()) {
                    return@setOnClickListener
                }
                // Entries with a blank name ignore taps entirely, with no tracking and no
                // navigation.
                if(currentData.applicationName.isBlank()) {
                    return@setOnClickListener
                }
                // The source is written onto the bean object itself, so the change stays with the
                // item held in the list.
                currentData.businessSource = "APP我的-我的首页-${currentData.applicationName}"
                if(currentData.isNeedToLogin) {
                    // In this branch, openTarget runs only from the callback passed to checkLogin.
                    LoginProvider.providerHelper.checkLogin(
                        context,
                        ArrayMap<String, String>().apply {
                            put("businessSource", "APP我的-我的首页-${currentData.applicationName}")
                        }
                    ) {
                        openTarget()
                    }
                } else {
                    openTarget()
                }
            }
        }

        private fun trackClick() {
            val paramBean = SC_EVENT_00079().apply {
                buttonName = currentData.applicationName
                moduleName = "常用工具"
                pageTitle = "APP我的首页"
                // Safe calls leave pageName null when no activity is found.
                pageName = imageLoader.findActivity()?.javaClass?.name
                requirement_id = "257"
                track_sign = "ageneral.b1736.c1740.click.SC_EVENT_00079"
            }
            SensorsTracker.track(paramBean)
        }

        private fun openTarget() {
            // Tracking happens only here, before navigation, so taps stopped by the guards above
            // record no event.
            trackClick()
            QZDRouterSchemeParser.match(context, currentData.getGoToUrl(), QZDRouterSchemeParser.Caller(imageLoader))
        }

        override fun bind(data: ToolAppBean) {
            binding.apply {
                serviceTitle.text = data.applicationName
                Glide.with(context).load(data.logo).placeholder(R.mipmap.icon_me_service_progress)
                        .into(serviceLogo)
                // A blank logo hides the whole tile with GONE, even though the name is still set
                // and Glide still loads the placeholder.
                root.visibility = if(data.logo.isNotBlank()) View.VISIBLE else View.GONE
            }
        }

    }
}
