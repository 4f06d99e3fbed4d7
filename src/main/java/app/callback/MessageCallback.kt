/*
 * Declares a single callback that receives a message string.
 */
package app.callback

interface MessageCallback {
    fun onMessage(otherMsg: String)
}
