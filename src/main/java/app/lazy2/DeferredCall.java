/*
 * Implements a_2 by deferring a call to MeTab.resolve with the source and holder captured at
 * construction, run only when invoke() is called.
 */
package app.lazy2;

import eq.a_2;

import descriptor.DescriptorSource;

class DeferredCall implements a_2 {
    private final DescriptorSource source;
    private final MeTab holder;
    public DeferredCall(DescriptorSource source, MeTab holder) {
        this.source = source;
        this.holder = holder;
    }
    @Override
    public Object invoke() {
        return MeTab.resolve(this.source, this.holder);
    }
}
