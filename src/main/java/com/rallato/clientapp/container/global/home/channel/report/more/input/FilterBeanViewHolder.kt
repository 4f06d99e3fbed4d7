package com.rallato.clientapp.container.global.home.channel.report.more.input

/**
 * 列表子项对应的ViewHolder
 */
class FilterBeanViewHolder(myItemView: MyItemView) : BaseFilterViewHolder<MyItemView>(myItemView)
