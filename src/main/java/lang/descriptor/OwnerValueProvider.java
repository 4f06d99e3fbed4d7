/*
 * Deferred supplier that, on each invoke, computes the value of its stored DescriptorOwner through
 * DescriptorOwner.computeOwnerValue.
 */
package lang.descriptor;

import functions.Function0;

class OwnerValueProvider implements Function0 {
    private final DescriptorOwner owner;

    public OwnerValueProvider(DescriptorOwner owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return DescriptorOwner.computeOwnerValue(this.owner);
    }
}
