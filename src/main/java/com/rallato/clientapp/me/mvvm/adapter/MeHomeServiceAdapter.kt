/*
 * Renders the "my services" grid on the me home page, where each cell shows a title, an icon and
 * either a red corner label or an order count. Clicks pass through ClickGuard and, for VIP users
 * on items that need login, through LoginProvider.requireLogin. handleClick then reports tracking,
 * routes the item's url, and for items with a label hides that label and posts on the
 * "MeHomeItemClick" bus. The holder reads currentData and imageLoader from MeHomeHolder, so a
 * click acts on whichever item was last bound.
 */
package com.rallato.clientapp.me.mvvm.adapter

import android.graphics.drawable.GradientDrawable
import android.util.ArrayMap
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.view.getLayoutInflater
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.databinding.ItemMeHomeToolBinding
import com.rallato.clientapp.me.mvvm.bean.MeHomeToolItemBean
import com.rallato.clientapp.me.mvvm.holder.MeHomeHolder
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import app.status.MeMenuType
import app.util4.ClickGuard
import app.config.LoginProvider

/**
 * 我的首页 我的服务列表
 */
@StabilityInferred(parameters = 1)
class MeHomeServiceAdapter :
    MeHomeBaseAdapter<MeHomeToolItemBean, MeHomeServiceAdapter.ViewHolder>() {

    /** The holder refills this list on every bind. */
    override val items: MutableList<MeHomeToolItemBean> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMeHomeToolBinding.inflate(parent.getLayoutInflater(), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(binding: ItemMeHomeToolBinding) :
        MeHomeHolder<ItemMeHomeToolBinding, MeHomeToolItemBean>(binding) {

        /**
         * Built once per holder, on the first bind that has a restDateStr, and shared by later
         * binds. cornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
         * bottom-left, so the first three corners use common_12 and only the bottom-left uses
         * common_2.
         */
        private val cornerDrawable by lazy {
            val fl14 = resources.getDimension(R.dimen.common_12)
            val fl2 = resources.getDimension(R.dimen.common_2)
            GradientDrawable().apply {
                cornerRadii = floatArrayOf(fl14, fl14, fl14, fl14, fl14, fl14, fl2, fl2)
                setColor(ContextCompat.getColor(context, R.color.common_FF4646))
            }
        }

        init {
            binding.root.setOnClickListener {
                if (ClickGuard.isFastClick()) return@setOnClickListener

                // Login is only required when both checks hold; in every other case the click goes
                // straight to handleClick.
                if (LoginProvider.provider.isVipUser() && this@ViewHolder.currentData.needToLogin()) {
                    val ext = ArrayMap<String, String>().apply {
                        // The title becomes part of the businessSource value passed along with the
                        // login request, e.g. "APP我的-我的首页-" followed by the title.
                        this@apply["businessSource"] = "APP我的-我的首页-${this@ViewHolder.currentData.title}"
                    }

                    // handleClick runs inside the callback, so routing and tracking wait for the
                    // login flow.
                    LoginProvider.requireLogin(this@ViewHolder.context, ext) {
                        handleClick()
                    }
                } else {
                    handleClick()
                }
            }
        }

        private fun handleClick() {
            trackClick()

            // A null url is passed as an empty string rather than skipping the match call.
            QZDRouterSchemeParser.match(
                context, currentData.url ?: "",
                operating = QZDRouterSchemeParser.OperatingExt(imageLoader)
            )

            // Only items with a non-blank label hide the label on click and post the ME_SERVICE
            // ordinal paired with null; reordering MeMenuType changes the posted number.
            val label = currentData.restDateStr
            if (!label.isNullOrBlank()) {
                binding.tvMeHomeCornerLabel.isVisible = false
                LiveEventBus.get<Pair<Int, Any?>>("MeHomeItemClick")
                    .post(MeMenuType.ME_SERVICE.ordinal to null)
            }
        }

        private fun trackClick() {
            SensorsTracker.report(SC_EVENT_00079().apply {
                buttonName = currentData.title
                moduleName = "我的服务"
                pageTitle = "APP我的首页"
                pageName = imageLoader.activity?.javaClass?.name
                requirement_id = "257"
                track_sign = "ageneral.b1736.c1739.click.SC_EVENT_00079"
            })
        }

        override fun bind(data: MeHomeToolItemBean) {
            binding.serviceTitle.text = data.title

            // When both picRes and pigUrl are set, the Glide load replaces the resource, with the
            // progress icon shown until it finishes.
            data.picRes?.let(binding.serviceLogo::setImageResource)
            data.pigUrl?.let { path ->
                Glide.with(context).load(path).placeholder(R.mipmap.icon_me_service_progress)
                    .into(binding.serviceLogo)
            }

            // restDateStr takes precedence whenever it is non-null, even when blank; a blank label
            // hides both badges. Only a null label falls through to count, and only a null count
            // falls through to the run block.
            data.restDateStr?.let { label ->
                binding.tvMeHomeCornerLabel.background = cornerDrawable
                binding.tvMeHomeCornerLabel.isVisible = label.isNotBlank()
                binding.tvMeHomeOrderCount.isVisible = false
                binding.tvMeHomeCornerLabel.text = label
            } ?: data.count?.let { count ->
                binding.tvMeHomeCornerLabel.isVisible = false
                binding.tvMeHomeOrderCount.isVisible = count > 0
                // For example, 150 shows "99+" and 0 hides the view entirely.
                binding.tvMeHomeOrderCount.text = if (count > 99) "99+" else count.toString()
            } ?: run { // 普通服务没数据
                binding.tvMeHomeCornerLabel.isVisible = false
                binding.tvMeHomeOrderCount.isVisible = false
            }
        }
    }
}
