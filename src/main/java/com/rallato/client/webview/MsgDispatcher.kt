package com.rallato.client.webview

/**
 * Named message channels of the app's web pages (e.g. "backToH5Page"): a channel is created once
 * and found again by its name until the dispatcher is closed.
 */
class MsgDispatcher private constructor() {

    private val channels = LinkedHashMap<String, MutableList<Any?>>()

    fun getChannel(name: String): MutableList<Any?>? = channels[name]

    fun createChannel(name: String): MutableList<Any?> = ArrayList<Any?>().also { channels[name] = it }

    fun closeDispatcher() {
        channels.clear()
    }

    companion object {
        private val shared by lazy { MsgDispatcher() }

        /** The dispatcher the activities' web pages share. */
        @JvmStatic
        fun getActivityDispatcher(): MsgDispatcher = shared
    }
}
