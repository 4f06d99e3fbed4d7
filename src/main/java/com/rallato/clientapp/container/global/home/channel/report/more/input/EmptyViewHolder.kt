package com.rallato.clientapp.container.global.home.channel.report.more.input

/**
 * 空页面
 */
class EmptyViewHolder(myItemView: EmptyView) : BaseFilterViewHolder<EmptyView>(myItemView)
