package com.rallato.clientapp.main

import android.content.Context

/**
 * The presenter behind MainView; initialize takes the context it needs to set up.
 */
interface MainPresenter {
    /**
     * 初始化
     */
    fun initialize(context:Context)


}
