/*
 * Describes one tool entry: title, optional picture URL or drawable resource, count, type and
 * link. It is also a MeHomeBean, and Wrapper carries a list of entries as BeanList data.
 */
package com.rallato.clientapp.me.mvvm.bean

import androidx.annotation.DrawableRes
import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import mehome.MeHomeBean

data class MeHomeToolItemBean(
        val title: String,
        val pigUrl:String? = null,
        @DrawableRes val picRes:Int? = null,
        val restDateStr:String?=null,
        val count:Int?=null,
        val type:Int?=0,
        val url:String?= null,
        val isNeedLogin:Int?=1,//是否需要登录  1：是，否则：否
        var label:String?=null) : MeHomeBean,
        IApiBean {

        /**
         * True only when isNeedLogin is exactly 1; null or any other value, such as 0, means no
         * login is required.
         */
        fun needToLogin(): Boolean {
                return isNeedLogin != null && isNeedLogin == 1
        }

        class Wrapper(
                override var data: List<MeHomeToolItemBean>
        ) : BeanList<MeHomeToolItemBean>()
}
