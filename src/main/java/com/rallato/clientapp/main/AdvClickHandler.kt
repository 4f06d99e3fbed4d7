package com.rallato.clientapp.main

import android.content.Context
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.main.adv.MmsAdvInfo
import com.rallato.clientapp.main.adv.clickAdv
import com.rallato.clientapp.main.adv.resetUserTypeFlag

/**
 * Reports the click, opens jumpUrl as an advert route, then resets the user type flag; the click
 * report's result and errors are ignored.
 */
fun MmsAdvInfo.openAdvert(context: Context) {
    //点击接口
    clickAdv(id.toString()).subscribe({

    }, {

    })

    //跳转路由
    QZDRouterSchemeParser.match2(context, jumpUrl, null)

    //路由跳转标记
    resetUserTypeFlag()

}
