/*
 * One-argument function that casts each argument and passes it, with the descriptor fixed at
 * construction, to ToastUtil2.bindDescriptor.
 */
package app.descriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.i0_2;

import types.TypeNode;

class DescriptorBinder implements functions.Function1 {
    private final TypeNode descriptor;

    public DescriptorBinder(TypeNode descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public Object invoke(Object o) {
        return ToastUtil2.bindDescriptor(descriptor, (i0_2) o);
    }
}
