package types.model

/**
 * Extends KotlinType but not TypeWrapper, so queries that only take wrappers cannot accept it.
 */
interface SimpleType : KotlinType
