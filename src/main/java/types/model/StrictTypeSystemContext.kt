/*
 * TypeSystemContext extended by one no-argument Boolean query, isErrorTypeEqualsToAnything.
 */
package types.model

interface StrictTypeSystemContext : TypeSystemContext {
    fun isErrorTypeEqualsToAnything(): Boolean
}
