package types.model

import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker

/**
 * Extends TypeConstructorMarker, so constructor queries in TypeSystemContext take it directly.
 */
interface ClassifierMarker : TypeConstructorMarker
