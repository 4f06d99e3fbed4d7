/*
 * Three modes, read by getTypeCheckMode and passed to withTypeCheckMode.
 */
package types.model

enum class TypeCheckMode {
    FOR_SUBTYPING,
    FOR_INCORPORATION,
    FROM_EXPRESSION
}
