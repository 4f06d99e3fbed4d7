/*
 * A TypeConstructorMarker subtype that createTypeProjection returns and createStarProjection
 * takes.
 */
package types.model

import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker

interface TypeProjectionSource : TypeConstructorMarker
