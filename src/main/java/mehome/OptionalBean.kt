package mehome

/**类似Kotlin可空*/
class OptionalBean<T>(val value: T?)
