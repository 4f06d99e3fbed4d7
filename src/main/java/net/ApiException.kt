/*
 * Carries a numeric code and message; toString returns only the message.
 */
package net

data class ApiException(val code: Int, val msg: String) : Exception(msg) {
    override fun toString(): String {
        return msg
    }
}
