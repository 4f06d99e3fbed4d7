/*
 * Deferred supplier wrapping another Function0 and passing it to
 * RelatedCompanyInfo.computeFromFunction on each invoke.
 */
package lang.descriptor;

import functions.Function0;

class FunctionValueProvider implements Function0 {
    private final Function0 function;

    public FunctionValueProvider(Function0 function) {
        this.function = function;
    }

    @Override
    public Object invoke() {
        return RelatedCompanyInfo.computeFromFunction(function);
    }
}
