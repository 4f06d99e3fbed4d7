package types.model

/**
 * createTypeProjection produces one, and createStarProjection accepts one as the parameter side.
 */
interface TypeProjectionSource : TypeConstructor
