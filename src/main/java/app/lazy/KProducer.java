/*
 * Function0 that holds a BuiltIns and a StorageManager; invoking it returns
 * BuiltIns.createCustomizer applied to that pair.
 */
package app.lazy;

class KProducer implements functions.Function0 {
    private final BuiltIns owner;
    private final storage.StorageManager arg;

    public KProducer(BuiltIns owner, storage.StorageManager arg) {
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public Object invoke() {
        return BuiltIns.createCustomizer(owner, arg);
    }
}
