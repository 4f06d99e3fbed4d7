/*
 * Implements a_2 by calling LazyField.compute on the stored target each time invoke() runs.
 */
package app.lazy2;

import eq.a_2;

class FieldSupplier implements a_2 {
    private final LazyField target;
    public FieldSupplier(LazyField target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return LazyField.compute(this.target);
    }
}
