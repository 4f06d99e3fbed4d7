/*
 * Keeps its text in msg; the Exception superclass receives no message.
 */
package net

class MessageException(val msg: String) : Exception()
