/*
 * Picks one descriptor of least visibility from a nonempty collection, scanning once and keeping
 * the best pick so far.
 */
package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities

fun leastVisible(descriptors: Collection<CallableMemberDescriptor>): CallableMemberDescriptor {
    assert(!descriptors.isEmpty())

    var leastVisibleDescriptor: CallableMemberDescriptor? = null

    for (descriptor in descriptors) {
        // A null from compare counts as 0, and only a positive result replaces the pick, so ties
        // keep the earlier descriptor.
        if (leastVisibleDescriptor == null || DescriptorVisibilities.compare(leastVisibleDescriptor.visibility, descriptor.visibility) ?: 0 > 0) {
            leastVisibleDescriptor = descriptor
        }
    }

    return leastVisibleDescriptor!!
}
