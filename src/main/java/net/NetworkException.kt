/*
 * An Exception subclass with no message, cause or fields of its own.
 */
package net

class NetworkException: Exception()
