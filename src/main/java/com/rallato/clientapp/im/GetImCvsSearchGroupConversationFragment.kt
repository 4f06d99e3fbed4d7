package com.rallato.clientapp.im

import com.rallato.clientapp.im.conversation.search.CvsSearchGroupConversationFragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/getCvsSearchGroupConversationFragment: the result page of the group conversation
 * search (the assistant list's search icon opens the common search page with it).
 */
class GetImCvsSearchGroupConversationFragment : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.withResult(CvsSearchGroupConversationFragment()))
    }
}
