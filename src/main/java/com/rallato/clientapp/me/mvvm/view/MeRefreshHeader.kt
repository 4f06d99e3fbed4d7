/*
 * A pull-to-refresh header whose accent colour setBlack switches: white for the black-gold style,
 * grey otherwise.
 */
package com.rallato.clientapp.me.mvvm.view

import android.content.Context
import android.graphics.Color
import com.scwang.smart.refresh.header.ClassicsHeader

/**
 * 我的首页下拉刷新头，黑金样式下文字与箭头为白色
 */
class MeRefreshHeader(context: Context) : ClassicsHeader(context) {

    fun setBlack(black: Boolean) {
        setAccentColor(if (black) Color.WHITE else Color.parseColor("#FF666666"))
    }
}
