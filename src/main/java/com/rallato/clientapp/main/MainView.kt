package com.rallato.clientapp.main

import android.net.Uri
import com.rallato.clientapp.main.adv.MmsAdvInfo

interface MainView {
    /**
     * Set the presenter
     */
    fun setPresenter(presenter: MainPresenter)


    /**
     * 刷新页面显示
     */
    fun refresh()


    fun isVisible():Boolean



    /**
     *显示广告
     */
    fun showAdvert(advInfo: MmsAdvInfo, uri: Uri?)


}
