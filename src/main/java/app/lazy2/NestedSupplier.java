/*
 * Implements a_2 by forwarding each invoke() to BossViewRenderer.load with the target captured at
 * construction.
 */
package app.lazy2;

import eq.a_2;

class NestedSupplier implements a_2 {
    private final BossViewRenderer target;
    public NestedSupplier(BossViewRenderer target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return BossViewRenderer.load(this.target);
    }
}
