package com.rallato.clientapp.home.home

/**
 * 首页滚动监听
 */
interface HomeScrollListener {
    /**
     * 加载百分比
     */
    fun onPercentChanged(percent: Float)

}
