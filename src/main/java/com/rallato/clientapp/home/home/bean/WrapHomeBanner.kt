/*
 * Wraps a single HomeBanner as the data of a Bean response.
 */
package com.rallato.clientapp.home.home.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapHomeBanner(override var data: HomeBanner) : Bean<HomeBanner>()
