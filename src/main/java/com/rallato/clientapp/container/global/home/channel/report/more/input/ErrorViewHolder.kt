package com.rallato.clientapp.container.global.home.channel.report.more.input

/**
 * 错误提示组件
 */
class ErrorViewHolder(myItemView: ErrorView) : BaseFilterViewHolder<ErrorView>(myItemView)
