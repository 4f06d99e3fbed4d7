/*
 * Typed Bean wrapper whose data property holds the StandFilterBean that getConfig parses.
 */
package com.rallato.clientapp.container.global.home.channel.stand

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapStandFilterBean(override var data: StandFilterBean) : Bean<StandFilterBean>()
