/*
 * A SimpleType subtype; asDefinitelyNotNullType returns it or null.
 */
package types.model

interface DefinitelyNotNullType : SimpleType
