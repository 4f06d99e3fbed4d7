/*
 * Holds the response wrappers used by the "me" data source to parse the app-version and user-info
 * replies.
 */
package com.rallato.clientapp.me.presenter

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.me.bean.MeInfoBean
import com.rallato.clientapp.widget.update.ApkVersion

interface IMeContract {

    class ApkModelWrapperBean(data: ApkVersion) : Bean<ApkVersion>() {
        override var data: ApkVersion = data
    }

    class MeInfoWrapperBean(data: MeInfoBean) : Bean<MeInfoBean>() {
        override var data: MeInfoBean = data
    }
}
