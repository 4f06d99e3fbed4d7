/*
 * Exception carrying a numeric code and a message. toString returns only the message.
 */
package app.group

class ApiException(var code: Int, var msg: String) : Exception(msg) {
    override fun toString(): String {
        return msg
    }
}
