package formatting

/**
 * Contravariant in T, so a Formatter<Any> can stand where a Formatter<String> is expected.
 */
interface Formatter<in T>
