package com.melrinex.feature.search.content.channel.other

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapFunny  : WrapBase<What> {
    /**
     * Held as nullable; getData returns null whenever the response carries no body.
     */
    private var data: What?

    override fun getData(): What? {
        return data
    }

    @Suppress("unused")
    fun setData(data: What?) {
        this.data = data
    }

    constructor(data: What?) {
        this.data = data
    }

}
