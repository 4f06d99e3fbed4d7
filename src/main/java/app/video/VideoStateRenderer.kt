/*
 * Contract for rendering video error states and view state, then releasing.
 */
package app.video

import app.shortvideo.mvi.VideoErrorType
import app.shortvideo.mvi.VideoViewState

interface VideoStateRenderer {
    fun renderState(state: VideoErrorType)
    fun renderData(data: VideoViewState)
    fun release()
}
