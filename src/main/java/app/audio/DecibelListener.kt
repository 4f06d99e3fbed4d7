/*
 * Callback contract with one method that takes a decibel reading as a Double.
 */
package app.audio

interface DecibelListener {
    fun onDecibelChanged(decibel: Double)
}
