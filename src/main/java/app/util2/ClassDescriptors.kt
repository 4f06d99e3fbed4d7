/*
 * Returns c() as a ClassDescriptor, or ClassDescriptor.DEFAULT when c() is null or another type.
 */
package app.util2

import descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.o

public fun o.asClassDescriptor(): ClassDescriptor {
    return c() as? ClassDescriptor ?: ClassDescriptor.DEFAULT
}
