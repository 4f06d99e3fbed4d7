/*
 * Holds one nullable authorization URL with a private setter, plus a nested wrapper that stores
 * the bean as non-null data, passed in through its constructor.
 */
package com.rallato.clientapp.signature.fadada

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

/**
 * @filename: FaDaDaAuthUrl
 * @introduction: 法大大授权Url
 */
class FaDaDaAuthUrl : IApiBean, Serializable {

    /**
     * 法大大授权Url
     */
    var authUrl: String? = null
        private set

    class FaDaDaAuthUrlWrap(data: FaDaDaAuthUrl) : Bean<FaDaDaAuthUrl>() {
        override var data: FaDaDaAuthUrl = data
    }
}
