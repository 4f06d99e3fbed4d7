/*
 * Shows a four-column grid of service tools with an optional pending message, coloured by login
 * state. Each bind applies the theme first, then replaces the tool list, then updates the message
 * row, skipping that row when the held data already carries a message with the same msgId. A tap
 * on the message reports an analytics event, opens a route built from the msgId and hides the red
 * dot; the dot stays hidden until a message with another id is bound.
 */
package com.rallato.clientapp.me.mvvm.holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import app.util4.ClickGuard
import com.rallato.clientapp.common.ShadowRoundRectDrawable
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.databinding.HolderHomeMeServiceBinding
import com.rallato.clientapp.me.mvvm.adapter.MeHomeServiceAdapter
import com.rallato.clientapp.me.mvvm.bean.MeHomeTodoMsgBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeToolItemBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import mehome.MeHomeServiceBean
import timeformat.formatDateTime
import app.view.isLoggedIn

/**
 * 服务 + 待办消息 ViewHolder，通过 hasData 避免重复绑定同一条待办消息。
 */
class MeHomeServiceHolder(binding: HolderHomeMeServiceBinding) : MeHomeHolder<HolderHomeMeServiceBinding, MeHomeServiceBean>(binding) {

    /**
     * Text colour and icon tint pairs: the plain white values are for logged-out users and the
     * highlight values for logged-in users, chosen in applyTheme.
     */
    private val defaultTextColor = Color.WHITE
    private val highlightTextColor = Color.parseColor("#5C3406")
    private val defaultTintList = ContextCompat.getColorStateList(context, android.R.color.white)
    private val highlightTintList = ContextCompat.getColorStateList(context, R.color.common_5C3406)

    private val accentColor = ContextCompat.getColor(context, R.color.common_266DFD)
    private val highlightColor = Color.parseColor("#F5D9A2")

    /**
     * A single drawable serves as the message background and is retinted in place by applyTheme
     * rather than swapped.
     */
    private val accentBackground: GradientDrawable = solidRoundRect(accentColor, resources.getDimension(R.dimen.common_8))
    private val defaultBackground: GradientDrawable = solidRoundRect(Color.WHITE, resources.getDimension(R.dimen.common_24))
    /**
     * Root background while logged in is a white rounded shape with a shadow; defaultBackground,
     * which has no shadow, is used otherwise.
     */
    private val highlightBackground: ShadowRoundRectDrawable = createShadow(
        resources.getDimension(R.dimen.common_20),
        0f,
        resources.getDimension(R.dimen.common_6),
        Color.WHITE,
        Color.parseColor("#142C333B"),
        resources.getDimension(R.dimen.common_20),
    )

    private val layoutManager = GridLayoutManager(context, 4)
    private val adapter = MeHomeServiceAdapter()

    init {
        setupViews()
        bindBacklogClick()
    }

    private fun setupViews() {
        binding.serviceTitleText.paint.isFakeBoldText = true
        binding.meServiceBacklogBackground.background = accentBackground
        binding.root.background = defaultBackground
        binding.serviceRecycler.layoutManager = layoutManager
        binding.serviceRecycler.adapter = adapter
    }

    override fun bind(data: MeHomeServiceBean) {
        applyTheme()
        bindTools(data.serviceList)
        bindBacklog(data.todoMsg)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindTools(tools: List<MeHomeToolItemBean>) {
        adapter.items.clear()
        adapter.items.addAll(tools)
        adapter.notifyDataSetChanged()
    }

    private fun bindBacklog(backlogData: MeHomeTodoMsgBean?) {
        // When both the held and the new message are null, the ids also compare equal, so the row
        // is left as it is.
        if (hasData() && currentData.todoMsg?.msgId == backlogData?.msgId) return
        // The row is hidden for a missing or blank title, though a blank title still has its text
        // and time written.
        binding.meServiceBacklogGroup.isVisible = backlogData != null && backlogData.title.isNotBlank()
        backlogData?.let {
            binding.backlogTitleText.text = it.title
            bindCreationTime(it.creationDate)
        }
    }

    private fun bindCreationTime(time: Long) {
        // Zero or a negative value hides the time and the red dot and keeps the old time text.
        val visible = time > 0
        binding.meServiceBacklogTimeTv.isVisible = visible
        binding.meServiceBacklogRedPoint.isVisible = visible
        if (visible) binding.meServiceBacklogTimeTv.text = formatDateTime(time)
    }

    private fun applyTheme() {
        // Runs on every bind, so a change in login state shows on the next bind.
        val highlighted = isLoggedIn()
        if (highlighted) {
            accentBackground.setTint(highlightColor)
            binding.root.background = highlightBackground
            binding.backlogTitleText.setTextColor(highlightTextColor)
            binding.meServiceBacklogTimeTv.setTextColor(highlightTextColor)
            binding.arrowIcon.imageTintList = highlightTintList
        } else {
            accentBackground.setTint(accentColor)
            binding.root.background = defaultBackground
            binding.backlogTitleText.setTextColor(defaultTextColor)
            binding.meServiceBacklogTimeTv.setTextColor(defaultTextColor)
            binding.arrowIcon.imageTintList = defaultTintList
        }
    }

    private fun bindBacklogClick() {
        binding.meServiceBacklogBackground.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // Uses currentData's message; when it is null, the tap does nothing.
            currentData.todoMsg?.let {
                onBacklogTitleClick(it.title)
                QZDRouterSchemeParser.match2(
                    context,
                    AppDispatchRouter.buildDispatchUrl("local_lookingForTechnology", it.msgId, false),
                    QZDRouterSchemeParser.OperatingExt(imageLoader)
                )
                // The dot is hidden only on this view; bindBacklog skips the same msgId, so the
                // dot is not shown again for that message.
                binding.meServiceBacklogRedPoint.isVisible = false
            }
        }
    }

    /**
     * Reports the tap with the message title as the button name.
     */
    private fun onBacklogTitleClick(title: String) {
        SensorsTracker.report(SC_EVENT_00079().apply {
            buttonName = title
            moduleName = "交易订单提示消息"
            pageTitle = "APP我的首页"
            pageName = imageLoader.findActivity()?.javaClass?.name
            requirement_id = "108"
            track_sign = "ageneral.b670.c689.click.SC_EVENT_00079"
        })

    }

}
