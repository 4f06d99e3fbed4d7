/*
 * Wraps nullable values in OptionalBean. Every null input shares one empty instance, which is cast
 * unchecked to the requested type.
 */
package mehome

/**
 * 非空时包装为[OptionalBean]，为空时返回空的[OptionalBean]
 */
fun <T : Any> T?.toOptionalBean(): OptionalBean<T> {
    return if (this != null) {
        OptionalBean(this)
    } else {
        emptyOptional()
    }
}

private val emptyOptionalBean = OptionalBean<Any>(null)

@Suppress("UNCHECKED_CAST")
fun <T> emptyOptional(): OptionalBean<T> = emptyOptionalBean as OptionalBean<T>
