package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor as b_2
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities as t_2

/**
 * Returns the descriptor whose visibility is lowest; the assert only runs when assertions are
 * enabled.
 */
fun leastVisible(descriptors: Collection<b_2>): b_2 {
    assert(!descriptors.isEmpty())

    var leastVisibleDescriptor: b_2? = null

    for (descriptor in descriptors) {
        // A null comparison counts as 0, so on ties or no order the earlier descriptor is kept.
        if (leastVisibleDescriptor == null || t_2.compare(leastVisibleDescriptor.visibility, descriptor.visibility) ?: 0 > 0) {
            leastVisibleDescriptor = descriptor
        }
    }

    return leastVisibleDescriptor!!
}
