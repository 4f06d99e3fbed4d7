/*
 * Receives a selected value, a VoiceInputResult, and a request to hide.
 */
package app.voice

import com.rallato.clientapp.voice.input.VoiceInputResult

interface VoiceInputView {

    fun onValueSelected(selectValue: Int)

    fun onResult(result: VoiceInputResult)

    fun hide()

}
