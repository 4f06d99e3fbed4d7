package com.rallato.clientapp.container.global.home.channel.report.more.input

/**
 * 加载中状态的ViewHolder
 */
class LoadingViewHolder(myItemView: LoadingView) : BaseFilterViewHolder<LoadingView>(myItemView)
