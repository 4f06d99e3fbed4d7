/*
 * Stateless singleton Function1 that casts its argument to i0_2 and returns
 * DescriptorFactory.computeContainingDeclaration for it.
 */
package app.lazy;

import kotlin.reflect.jvm.internal.impl.descriptors.i0_2;

class GMapper implements functions.Function1 {
    public static final GMapper INSTANCE = new GMapper();

    public GMapper() {
    }

    @Override
    public Object invoke(final Object p1) {
        return DescriptorFactory.computeContainingDeclaration((i0_2) p1);
    }
}
