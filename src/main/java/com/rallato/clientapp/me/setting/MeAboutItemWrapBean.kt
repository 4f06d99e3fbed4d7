/*
 * Wraps a list of MeAboutItemBean entries as a BeanList.
 */
package com.rallato.clientapp.me.setting

import com.rallato.clientapp.common.common.api.bean.BeanList

class MeAboutItemWrapBean(override var data: List<MeAboutItemBean>)
    : BeanList<MeAboutItemBean>()
