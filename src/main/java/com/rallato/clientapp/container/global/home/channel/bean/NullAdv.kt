package com.rallato.clientapp.container.global.home.channel.bean

/**
 * The ad SearchChannelRepository uses when there is none: on pages after the first, and when the
 * ad request fails. It is never added to the list.
 */
class NullAdv : Adv()
