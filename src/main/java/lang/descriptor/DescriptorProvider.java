/*
 * Deferred supplier holding one DescriptorSource; each invoke delegates to
 * LanguageQualifier.computeDescriptor, so the work runs only when called.
 */
package lang.descriptor;

import model.DescriptorSource;

import functions.Function0;

class DescriptorProvider implements Function0 {
    private final DescriptorSource descriptor;

    public DescriptorProvider(DescriptorSource descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public Object invoke() {
        return LanguageQualifier.computeDescriptor(this.descriptor);
    }
}
