/*
 * A TypeConstructorMarker subtype; getRelatedParameter maps it to a nullable TypeParameterMarker.
 */
package types.model

import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker

interface ErrorTypeConstructor: TypeConstructorMarker
