/*
 * A KotlinTypeMarker subtype at the root of CapturedType, RigidType and TypeVariableType.
 */
package types.model

import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker

interface TypeWrapper : KotlinTypeMarker
