/*
 * A single equality query over TypeWrapper pairs; TypeSystemContext extends it.
 */
package types.model

interface TypeEqualityChecker {
    fun areEqualTypes(a: TypeWrapper, b: TypeWrapper): Boolean
}
