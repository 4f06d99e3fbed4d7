package com.rallato.clientapp.qim.api.thirdpush.bean

import com.rallato.clientapp.qim.http.bean.QIApiBean

/**
 * The custom content (JSON) of a TPNS notification, as far as the app reads it: the push's id,
 * which the click report carries.
 */
class QPushCustomContent : QIApiBean {
    var pushId: String = ""
}
