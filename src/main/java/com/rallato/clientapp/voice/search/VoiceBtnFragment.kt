package com.rallato.clientapp.voice.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.listitem2.parentViewModel
import app.net2.callFunction
import app.url2.UrlHolder
import kotlinx.coroutines.launch

/**
 * The voice button VoiceBtnService adds into the host's container (tag "VoiceBtnFragment"): the
 * registered Compose button (qzd-view-/feature/voice/recognition/btn) shows while the user speaks;
 * when speech stops or the button is tapped, the host hears it through [VoiceBtnClickViewModel] and
 * opens its own voice dialog.
 */
class VoiceBtnFragment : Fragment() {

    private lateinit var model: VoiceBtnClickViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            model = parentViewModel(VoiceBtnClickViewModel::class.java)
            setContent {
                val holder = remember {
                    UrlHolder("qzd://view/feature/voice/recognition/btn").apply {
                        setPayload(mapOf("showDialog" to true, "showDialogCallback" to { showVoiceDialog() }))
                    }
                }
                callFunction(holder)
            }
        }

    private fun showVoiceDialog() {
        lifecycleScope.launch { model.events.emit("") }
    }
}
