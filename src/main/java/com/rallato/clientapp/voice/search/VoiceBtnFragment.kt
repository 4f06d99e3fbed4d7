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
import com.rallato.clientapp.search.startVoiceDialog
import kotlinx.coroutines.launch

/**
 * The voice button VoiceBtnService adds into the host's container (tag "VoiceBtnFragment"): the
 * registered Compose button (qzd-view-/feature/voice/recognition/btn) shows while the user speaks;
 * when speech stops or the button is tapped, the voice dialog opens, and its recognized text goes
 * to the host through [VoiceBtnClickViewModel].
 */
class VoiceBtnFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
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
        val model = parentViewModel(VoiceBtnClickViewModel::class.java)
        requireContext().startVoiceDialog(cancel = {}) { text, _ ->
            lifecycleScope.launch { model.events.emit(text) }
        }
    }
}
