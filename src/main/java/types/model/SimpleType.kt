package types.model

import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker

/**
 * Extends KotlinTypeMarker but not TypeWrapper, so queries that only take wrappers cannot accept it.
 */
interface SimpleType : KotlinTypeMarker
