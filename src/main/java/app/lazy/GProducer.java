/*
 * Function0 that holds a DescriptorFactory and a StorageManager. Each invoke returns
 * DescriptorFactory.createClassDescriptor called with both.
 */
package app.lazy;

class GProducer implements functions.Function0 {
    private final DescriptorFactory owner;
    private final storage.StorageManager arg;

    public GProducer(DescriptorFactory owner, storage.StorageManager arg) {
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public Object invoke() {
        return DescriptorFactory.createClassDescriptor(owner, arg);
    }
}
