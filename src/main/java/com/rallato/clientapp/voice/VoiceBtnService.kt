/*
 * Handles a router call by adding a VoiceBtnFragment into a container of the passed fragment. It
 * then forwards every event from VoiceBtnClickViewModel to the caller's listener as a success
 * response.
 */
package com.rallato.clientapp.voice

import androidx.fragment.app.Fragment
import app.listitem2.fragmentViewModel
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.voice.search.VoiceBtnClickViewModel
import com.rallato.clientapp.voice.search.VoiceBtnFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class VoiceBtnService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // If the fragment or the container id is missing, the call returns without adding anything
        // or notifying the listener.
        val fragment = uriRequest.getParam(Fragment::class.java, "fragment") ?: return
        val id = uriRequest.getInteger("id") ?: return
        fragment.childFragmentManager.beginTransaction()
                .add(id, VoiceBtnFragment(), "VoiceBtnFragment")
                .commit()
        // Collection is launched in fragment.viewLifecycleScope, so forwarding is tied to that
        // scope.
        fragmentViewModel(fragment, VoiceBtnClickViewModel::class.java).events.onEach {
            listener?.onResult(RouterResponse.success(it))
        }.launchIn(fragment.viewLifecycleScope)
    }
}
