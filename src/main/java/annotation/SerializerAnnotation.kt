package annotation

/**
 * Marker the beans put on members (such as click listeners) that are not part of their
 * serialized data; it carries no values.
 */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class SerializerAnnotation
