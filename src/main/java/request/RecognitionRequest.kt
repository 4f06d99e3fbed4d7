package request

import callback.TranscriptionCallback

/**
 * One recorded clip waiting to be turned into text: its audio bytes, whether its transcription has
 * started ([isTransition]), and who receives the text or the error.
 */
class RecognitionRequest(
    val byteArray: ByteArray,
    var isTransition: Boolean,
    val transitionlistener: TranscriptionCallback
)
