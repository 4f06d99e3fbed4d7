package types.model

import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker as TypeConstructor

/**
 * Extends TypeConstructor, so constructor queries in TypeSystemContext take it directly.
 */
interface ClassifierMarker : TypeConstructor
