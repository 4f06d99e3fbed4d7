/*
 * Single-method contract through which a caller asks an implementer to stop recording.
 */
package app.audio

interface RecordControl {
    fun stopRecord()
}
