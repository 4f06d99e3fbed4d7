package com.melrinex.feature.search.content.channel.filter

// 定义一个接口来表示筛选器的基本类型
sealed interface FilterOrder
