package types.model

import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker as KotlinType

/**
 * Most context queries take this, and lowerBoundIfFlexible and upperBoundIfFlexible return one.
 */
interface TypeWrapper : KotlinType
