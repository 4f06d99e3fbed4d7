package types.model

/**
 * getRelatedParameter accepts only this constructor kind and may return null.
 */
interface ErrorTypeConstructor: TypeConstructor
