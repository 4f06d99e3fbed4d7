package com.rallato.clientapp.me.setting

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Groups the about items into one bean for a single list entry.
 */
class MeAboutItemWrapBean(override var data: List<MeAboutItemBean>)
    : Bean2<MeAboutItemBean>()
