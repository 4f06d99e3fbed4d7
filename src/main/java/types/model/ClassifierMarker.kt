package types.model

/**
 * Extends TypeConstructor, so constructor queries in TypeSystemContext take it directly.
 */
interface ClassifierMarker : TypeConstructor
