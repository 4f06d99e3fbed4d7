package com.rallato.clientapp.home

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderTypeResolverRegistry
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/rallato/getArticleType: the list view types of the article rows of the content
 * channel (text, text with image, big image, each also in its collection form).
 */
class GetArticleAdapterTypeService : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        val types = arrayOf(
            textHolderFactory,
            textCollectHolderFactory,
            textImageHolderFactory,
            textImageCollectHolderFactory,
            getBigTextImageHolderFactory(),
            getBigTextImageCollectHolderFactory()
        ).map { HolderTypeResolverRegistry.viewTypeOf(it) }.toTypedArray()
        callback?.onResult(RouterResponse.ofData(types))
    }
}
