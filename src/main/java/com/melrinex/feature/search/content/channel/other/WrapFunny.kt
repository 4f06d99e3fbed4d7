package com.melrinex.feature.search.content.channel.other

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapFunny  : WrapBase<What?> {
    /**
     * Held as nullable; data is null whenever the response carries no body.
     */
    override var data: What?



    constructor(data: What?) {
        this.data = data
    }

}
