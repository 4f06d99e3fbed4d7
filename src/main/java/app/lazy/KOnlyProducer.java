/*
 * Function0 that, when invoked, returns BuiltIns.computeSettings for the BuiltIns instance it was
 * built with.
 */
package app.lazy;

class KOnlyProducer implements functions.Function0 {
    private final BuiltIns owner;

    public KOnlyProducer(BuiltIns owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return BuiltIns.computeSettings(owner);
    }
}
