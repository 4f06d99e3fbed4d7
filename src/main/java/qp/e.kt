package qp

/**
 * Marker that the code puts on some classes and overrides; it carries no values and nothing reads
 * it at run time.
 */
@Retention(AnnotationRetention.BINARY)
annotation class e
