/*
 * Function0 that defers BuiltInsCustomizer.createDeprecationAnnotations for the customizer it
 * holds until invoke is called, then returns the result.
 */
package app.lazy;

class UOnlyProducer implements functions.Function0 {
    private final BuiltInsCustomizer owner;

    public UOnlyProducer(BuiltInsCustomizer owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return BuiltInsCustomizer.createDeprecationAnnotations(owner);
    }
}
