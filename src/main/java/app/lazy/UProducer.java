/*
 * Function0 that holds a BuiltInsCustomizer and a StorageManager; invoke returns
 * BuiltInsCustomizer.createCloneableType built from the two.
 */
package app.lazy;

class UProducer implements functions.Function0 {
    private final BuiltInsCustomizer owner;
    private final storage.StorageManager arg;

    public UProducer(BuiltInsCustomizer owner, storage.StorageManager arg) {
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public Object invoke() {
        return BuiltInsCustomizer.createCloneableType(owner, arg);
    }
}
