/*
 * Function0 that returns BuiltInsCustomizer.computeValue for the customizer it holds, each time it
 * is invoked.
 */
package app.lazy;

class UNoArgProducer implements functions.Function0 {
    private final BuiltInsCustomizer owner;

    public UNoArgProducer(BuiltInsCustomizer owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return BuiltInsCustomizer.computeValue(owner);
    }
}
