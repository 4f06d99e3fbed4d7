package formatting

/**
 * Contravariant in T, so a Formatter2<Any> can stand where a Formatter2<String> is expected.
 */
interface Formatter2<in T>
