/*
 * Shared stateless function objects, so callers that need a no-op, identity, always-true or null
 * function can reuse a single instance. The generic accessors cast these instances to the caller's
 * types.
 */
package app.util2

private val identityFunction: Function1<Any?, Any?> = IdentityFunction
private val alwaysTrueFunction: (Any?) -> Boolean = AlwaysTrueFunction
private val nullFunction: (Any?) -> Nothing? = NullFunction
private val unitFunction: (Any?) -> Unit = UnitFunction
private val unitFunction2: (Any?, Any?) -> Unit = object : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
    }
}
private val unitFunction3: (Any?, Any?, Any?) -> Unit = object : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
    }
}

/**
 * The unchecked cast holds for any T because the function never reads its argument and always
 * returns true.
 */
fun <T> alwaysTrue(): Function1<T, Boolean> = alwaysTrueFunction as Function1<T, Boolean>

fun unitFunction3Args(): Function3<Any?, Any?, Any?, Unit> = unitFunction3

object NullFunction : Function1<Any?, Nothing?> {
    override fun invoke(t: Any?): Nothing? {
        return null
    }
}

object UnitFunction : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
    }
}

object AlwaysTrueFunction : Function1<Any?, Boolean> {
    override fun invoke(p1: Any?): Boolean = true
}

object IdentityFunction : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = p1
}
