/*
 * Defines a bare Throwable subtype that carries no message or cause.
 */
package recommend.mapstyle

class MapParseException : Throwable()
