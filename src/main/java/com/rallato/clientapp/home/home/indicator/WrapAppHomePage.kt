/*
 * Wraps an AppHomePage as a Bean's data, which stays reassignable after construction.
 */
package com.rallato.clientapp.home.home.indicator

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapAppHomePage(data: AppHomePage) : Bean<AppHomePage>() {
    override var data: AppHomePage = data
}
