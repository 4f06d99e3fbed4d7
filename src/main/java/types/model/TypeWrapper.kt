package types.model

/**
 * Most context queries take this, and lowerBoundIfFlexible and upperBoundIfFlexible return one.
 */
interface TypeWrapper : KotlinType
